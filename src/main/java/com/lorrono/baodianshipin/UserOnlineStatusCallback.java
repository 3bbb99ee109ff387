/*
 * Shows a moderator's name with an online or offline tag in the given TextView, based on the
 * status response for one user. The response object is keyed by the user id as a string, and
 * position picks which moderator's name is shown.
 */
package com.lorrono.baodianshipin;

import android.widget.TextView;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户是否在线的接口
 */
class UserOnlineStatusCallback implements HttpRequester.ResultCallback {

	final VideoPosterFragment fragment;
	final int userId;
	final TextView statusView;
	final int position;

	UserOnlineStatusCallback(VideoPosterFragment fragment, int userId,
			TextView statusView, int position) {
		this.fragment = fragment;
		this.userId = userId;
		this.statusView = statusView;
		this.position = position;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "用户是否在线接口 result = " + result);
		if (result != null && !"".equals(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// A value of 1 shows online and any other value shows offline. A missing key
				// throws JSONException and leaves the view unchanged.
				int onlineStatus = json.getInt(String.valueOf(userId));
				if (onlineStatus == 1) {
					statusView.setText((fragment.moderators.get(position)
							.getUserName() + "[在线]  "));
				} else {
					statusView.setText((fragment.moderators.get(position)
							.getUserName() + "[离线]  "));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(ResponseError error) {
	}
}
