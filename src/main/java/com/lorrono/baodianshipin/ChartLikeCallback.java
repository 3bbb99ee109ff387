/*
 * Reports the outcome of a like request as a toast: a result containing the exact text
 * {"success":true} shows the liked message, and anything else, null included, shows the
 * network-failure message. Request errors are ignored and show nothing.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class ChartLikeCallback implements HttpRequester.ResultCallback {
	final LiveVideoActivity activity;

	ChartLikeCallback(LiveVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("test", "sendChartLike result = " + result);
		if (result != null && result.contains("{\"success\":true}")) {
			ToastUtil.showToast(activity.activity, "已赞");
		} else {
			ToastUtil.showToast(activity.activity, "网络连接失败，请检查网络");
		}
	}

	@Override
	public void onError(ResponseError error) {
	}
}
