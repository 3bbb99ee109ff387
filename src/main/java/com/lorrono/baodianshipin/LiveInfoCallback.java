/*
 * Parses the live-room response into a LiveEvent and gives it to the edit activity. A null, empty
 * or literal "null" result is only logged. Request errors are logged and shown as a bottom toast.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

class LiveInfoCallback implements HttpRequester.ResultCallback {
	final LiveStarEditMsgActivity activity;

	LiveInfoCallback(LiveStarEditMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求直播间接口 result = " + result);

		// The literal "null" check stops a body whose text is null from reaching the parser.
		if (result == null || "".equals(result) || "null".equals(result)) {
			Logger.v("http", "请求直播间接口 result = " + result);
		} else {
			LiveEvent liveEvent = ResponseParser.parseLiveBroadcastJson(result);
			activity.updateLiveBroadcast(liveEvent);
		}
	}

	@Override
	public void onError(ResponseError error) {
		Logger.v("http", "请求直播间接口 error = " + error);
		CommonUtils.showToastFromBottom("网络连接失败，请检查网络");

	}
}
