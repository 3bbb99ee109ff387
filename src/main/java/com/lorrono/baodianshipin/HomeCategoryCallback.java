/*
 * Hands a category's content response to the home fragment for display. It then caches any
 * non-null, non-empty response in the JSON cache directory under a name built from the category
 * id.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.FileUtils;
import com.lorrono.baodianshipin.log.Logger;

class HomeCategoryCallback implements HttpRequester.ResultCallback {
	final HomeFragment homeFragment;

	HomeCategoryCallback(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求首页分类数据 result = " + result);
		// Display happens before the check below, so null and empty results also reach
		// showCategoryEntities.
		homeFragment.showCategoryEntities(result);
		if (result != null && !"".equals(result)) {
			// For category id 5 the file name is home_category5.json.
			FileUtils.saveToSD(FileUtils.getJsonCacheDire(), "home_category"+homeFragment.categoryId+".json",
					result);
		}
	}

	@Override
	public void onError(ResponseError error) {

	}
}
