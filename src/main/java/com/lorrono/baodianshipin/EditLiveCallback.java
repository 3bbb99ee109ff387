/*
 * Handles the reply to a request that edits live-broadcast details. The activity closes when the
 * reply holds a livebroadcast object, and it also closes on a request error.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONObject;

class EditLiveCallback implements HttpRequester.ResultCallback {
	final LiveStarEditMsgActivity activity;

	EditLiveCallback(LiveStarEditMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "修改直播信息 result = " + result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing or non-object livebroadcast makes getJSONObject throw, so that case goes
			// to the catch and the activity stays open.
			JSONObject live = jsonObject.getJSONObject("livebroadcast");
			if (live != null) {
				Logger.v("http", "-------修改直播信息成功-------");
				activity.finish();
			} else {
				Logger.v("http", "-------修改直播信息失败-------");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(ResponseError error) {
		// Unlike a malformed reply, a request error still closes the screen.
		Logger.v("http", "修改直播信息 error = " + error.getMsg());
		activity.finish();
	}
}
