/*
 * Hands the main home response to the home fragment for display. It then caches any non-null,
 * non-empty response in the JSON cache directory.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.FileUtils;
import com.lorrono.baodianshipin.log.Logger;

class HomeDataCallback implements HttpRequester.ResultCallback {
	final HomeFragment homeFragment;

	HomeDataCallback(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求首页数据 result = " + result);
		// Display runs first, so showHomeEntities also receives null or empty results.
		homeFragment.showHomeEntities(result);
		if (result != null && !"".equals(result)) {
			// Every category shares the one name home.json here.
			FileUtils.saveToSD(FileUtils.getJsonCacheDire(), "home.json", result);
		}
	}

	@Override
	public void onError(ResponseError error) {
	}
}
