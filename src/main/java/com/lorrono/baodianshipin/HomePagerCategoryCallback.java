package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

/**
 * Passes the category list response to the pager fragment; an error shows the no-data tip, whose
 * tap asks again.
 */
class HomePagerCategoryCallback implements HttpRequester.ResultCallback {
	final HomePagerFragment pagerFragment;

	HomePagerCategoryCallback(HomePagerFragment pagerFragment) {
		this.pagerFragment = pagerFragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求分类列表 result = " + result);
		pagerFragment.applyCategoryJson(result);
	}

	@Override
	public void onError(ResponseError error) {
		pagerFragment.noDataTip.setVisibility(View.VISIBLE);
	}
}
