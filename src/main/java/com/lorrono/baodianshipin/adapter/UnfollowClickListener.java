/*
 * Starts an UnfollowTask for the user bound to this row; the task reads both the user and the
 * adapter through this listener.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.entity.UserInfo;

class UnfollowClickListener implements View.OnClickListener{
	final UserInfo user;
	final FollowAdapter adapter;

	UnfollowClickListener(FollowAdapter adapter, UserInfo user) {
		super();
		this.adapter = adapter;
		this.user = user;
	}

	public void onClick(View view) {
		new UnfollowTask(this).execute(new Void[0]);
	}
}
