/*
 * Sets the profile dialog's follow checkbox from the server's follow-status reply.
 */
package com.lorrono.baodianshipin.adapter;

import android.widget.CheckBox;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.entity.ChatMessage;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class FollowStatusCallback2 implements HttpRequester.ResultCallback {
	final ChatMsgAdapter.UserProfileDialog parent;
	final ChatMessage user;
	final CheckBox checkBox;

	FollowStatusCallback2(ChatMsgAdapter.UserProfileDialog parent, ChatMessage user, CheckBox checkBox) {
		super();
		this.parent = parent;
		this.user = user;
		this.checkBox = checkBox;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("test", "用户是否关注接口 result = " + result);
		// A null or empty reply leaves the checkbox as it was.
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jo = new JSONObject(result);
				// The reply is read as a JSON object keyed by the viewed user's id, and a value of
				// 1 means followed. For example, {"123":"1"} checks the box for user 123, while
				// {"123":0} clears it. A missing key throws JSONException, which is printed and
				// leaves the checkbox unchanged.
				boolean isFollowed = Integer.valueOf(jo.getString(user.getUserId())) == 1;
				if (isFollowed) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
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
