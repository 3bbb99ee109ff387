/*
 * Passes a category's banner response to the home fragment for display. It then caches any
 * non-null, non-empty response as JSON on external storage, one file per category id.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.FileUtils;
import com.lorrono.baodianshipin.log.Logger;

class HomeCategoryBannersCallback implements HttpRequester.ResultCallback {
	final HomeFragment homeFragment;

	HomeCategoryBannersCallback(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求首页分类轮播 result = " + result);
		// showBanners gets the result before the null or empty check, so it also receives those
		// values.
		homeFragment.showBanners(result);
		if (result != null && !"".equals(result)) {
			// For category id 5 the file name is home_category_banners5.json.
			FileUtils.saveToSD(FileUtils.getJsonCacheDire(), "home_category_banners"+homeFragment.categoryId+".json",
					result);
		}
	}

	@Override
	public void onError(ResponseError error) {
	}
}
