/*
 * Shows the follower and following counts in a user profile dialog once an HTTP request returns.
 * On success the response is parsed into a UserInfo and both counts are written into the two text
 * views. On any error both views show "0".
 */
package com.lorrono.baodianshipin;

import android.widget.TextView;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 获取关注人数和粉丝人数的回调接口
 */
class AttentionCountCallback implements HttpRequester.ResultCallback {
	
	final LiveVideoActivity.UserProfileDialog activity;
	final TextView followersView;
	final TextView friendsView;
	
	AttentionCountCallback(final LiveVideoActivity.UserProfileDialog _activity, final TextView _followersView, final TextView _friendsView) {
		this.activity = _activity;
		this.followersView = _followersView;
		this.friendsView = _friendsView;
	}
	
	@Override
	public void onSuccess(final String result) {
		Logger.v("test", "关注人数接口 result = " + result);
		UserInfo info = ResponseParser.parseAttentionUserCountJson(result);
		
		// Each count is turned into a String by appending "", because setText with an int would be
		// read as a string resource id.
		followersView.setText(info.getFollowers_count() + "");
		friendsView.setText(info.getFriends_count() + "");
	}

	@Override
	public void onError(final ResponseError error) {
		// FollowTask2 and UnfollowTask2 later parse this text back as an integer, so the fallback
		// has to be a plain number.
		followersView.setText("0");
		friendsView.setText("0");		
	}
	
}
