/*
 * Sets the follow checkbox in a profile dialog from a server response saying whether the shown
 * user is followed. The response is a JSON object keyed by the message author's user id. A value
 * of 1 checks the box, and any other number clears it. An empty response, a JSON error or a
 * request error leaves the box as it was.
 */
package com.lorrono.baodianshipin;

import android.widget.CheckBox;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查用户是否被关注的回调接口
 */
class FollowStateCallback implements HttpRequester.ResultCallback {
	
	final LiveVideoActivity.UserProfileDialog activity;
	final CheckBox followCheckBox;
	
	FollowStateCallback(final LiveVideoActivity.UserProfileDialog _activity, final CheckBox _followCheckBox) {
		this.activity = _activity;
		this.followCheckBox = _followCheckBox;
	}
	
	@Override
	public void onSuccess(final String result) {
		Logger.v("test", "用户是否关注接口 result = " + result);
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String follow = jsonObject.getString(activity.message.getUserId());
				// getString also returns numeric JSON values as text, so both "1" and 1 convert to
				// 1 here.
				if (Integer.valueOf(follow) == 1) {
					// 已经关注
					followCheckBox.setChecked(true);
				} else {
					followCheckBox.setChecked(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(final ResponseError error) {
		
	}
}
