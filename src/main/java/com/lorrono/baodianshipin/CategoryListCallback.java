/*
 * Receives the category list response and hands it to the fragment for display. Non-empty
 * responses are also cached as categoryinfo.json in the JSON cache directory, and errors are
 * ignored.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.FileUtils;
import com.lorrono.baodianshipin.log.Logger;

class CategoryListCallback implements HttpRequester.ResultCallback {
	final CategoryFragment fragment;
	CategoryListCallback(CategoryFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求分类列表 result = " + result);
		// showCategories runs even for a null or empty result; only the cache write is skipped.
		fragment.showCategories(result);
		if(result != null && !"".equals(result)){
			// 将分类列表数据保存到sdcard中
			FileUtils.saveToSD(FileUtils.getJsonCacheDire(), "categoryinfo.json", result);
		}
	}

	@Override
	public void onError(ResponseError error) {
		
	}

}
