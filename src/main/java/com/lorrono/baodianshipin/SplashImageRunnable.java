package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;

class SplashImageRunnable implements Runnable {

	final SplashActivity activity;
	
	SplashImageRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HttpRequester.getInstance().doGet(ApiUrls.getSplashImageUrl(),
				new SplashImageResponseCallback(SplashImageRunnable.this));
	}
}
