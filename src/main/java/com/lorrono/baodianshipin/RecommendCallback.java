/*
 * Logs the recommendation response and passes the raw string unchanged to the fragment's
 * parseRecommendSeries; request errors are ignored.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 获取相关推荐的接口
 */
class RecommendCallback implements HttpRequester.ResultCallback {

	final VideoPosterFragment fragment;

	RecommendCallback(VideoPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求recommend的接口 result = " + result);
		fragment.parseRecommendSeries(result);
	}

	@Override
	public void onError(ResponseError error) {
	}
}
