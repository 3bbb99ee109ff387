/*
 * Fills the follower and friend counts of a profile dialog from the server reply, which
 * ResponseParser turns into a UserInfo.
 */
package com.lorrono.baodianshipin.adapter;

import android.widget.TextView;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.log.Logger;

class FollowCountCallback implements HttpRequester.ResultCallback {
	final ChatMsgAdapter.UserProfileDialog parent;
	final TextView followersView;
	final TextView friendsView;

	FollowCountCallback(ChatMsgAdapter.UserProfileDialog parent, TextView followersView, TextView friendsView) {
		super();
		this.parent = parent;
		this.followersView = followersView;
		this.friendsView = friendsView;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("test", "关注人数接口 result = " + result);
		UserInfo user = ResponseParser.parseAttentionUserCountJson(result);
		// The ints are concatenated with "" because setText with a bare int would be read as a
		// string resource id.
		followersView.setText(user.getFollowers_count() + "");
		friendsView.setText(user.getFriends_count() + "");
	}

	@Override
	public void onError(ResponseError error) {
		followersView.setText("0");
		friendsView.setText("0");
	}
}
