/*
 * Handles the live-room request for SettingFragment. A success logs the body, parses it into a
 * LiveEvent and hands it to the fragment through SettingFragment.access$3400; any error only logs
 * and shows a network-failure toast.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

class LiveBroadcastCallback implements HttpRequester.ResultCallback {

	final SettingFragment settingFragment;

	LiveBroadcastCallback(SettingFragment fragment) {
		this.settingFragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求直播间接口 result = " + result);
		// No null check is made here; the event goes on exactly as parsed.
		LiveEvent liveEvent = ResponseParser.parseLiveBroadcastJson(result);
		SettingFragment.access$3400(settingFragment, liveEvent);
	}

	@Override
	public void onError(ResponseError error) {
		Logger.v("http", "请求直播间接口 error = " + error);
		CommonUtils.showToastFromBottom("网络连接失败，请检查网络");
	}
}
