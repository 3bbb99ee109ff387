/*
 * Asks the server for the splash image when run; SplashImageResponseCallback gets this task and,
 * through it, the splash activity.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;

class SplashDelayTask implements Runnable {

	final SplashActivity activity;
	
	SplashDelayTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HttpRequester.getInstance().doGet(ApiUrls.getSplashImageUrl(),
				new SplashImageResponseCallback(SplashDelayTask.this));
	}
}
