/*
 * Handles the follow checkbox in a user profile dialog. With a logged-in user it starts a follow
 * or unfollow task depending on the checkbox state. The task later sets the checkbox and the count
 * view from the server reply.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.entity.ChatMessage;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class FollowClickListener implements View.OnClickListener {
	final ChatMsgAdapter.UserProfileDialog parent;
	final ChatMessage user;
	/**
	 * The checkbox has already been toggled when onClick runs, so unchecked means the user just
	 * asked to unfollow.
	 */
	final CheckBox checkBox;
	/**
	 * Passed on so the tasks can add or subtract one from the shown count.
	 */
	final TextView countView;

	FollowClickListener(ChatMsgAdapter.UserProfileDialog parent, ChatMessage user, CheckBox checkBox, TextView countView) {
		this.parent = parent;
		this.user = user;
		this.checkBox = checkBox;
		this.countView = countView;
	}

	@Override
	public void onClick(View v) {
		if (ApplicationContext.user == null) {
			// Without a login no request is sent and the profile dialog closes.
			ToastUtil.showToast(parent.adapter.activity, "尚未登录 请登录后重试");
			parent.adapter.dismissUserProfileDialog();
		} else {
			String userId = user.getUserId();
			if (!checkBox.isChecked()) {
				new UnfollowTask3(this, userId).execute();
			} else {
				new FollowTask2(this, userId).execute();
			}
		}
	}
}
