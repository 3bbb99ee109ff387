/*
 * Handles a tap on the follow checkbox in a user profile dialog. Without a logged-in user it shows
 * a toast and closes the dialog. Otherwise it starts FollowTask2 or UnfollowTask2 for the message
 * author's id. Both tasks reach the checkbox and the follower count view through this listener's
 * fields.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * 点击关注修改关注状态的回调接口
 */
class FollowClickListener implements View.OnClickListener {
		
		final LiveVideoActivity.UserProfileDialog activity;
		final CheckBox followCheckBox;
		final TextView followerCountView;
		
		FollowClickListener(final LiveVideoActivity.UserProfileDialog _activity, final CheckBox _followCheckBox, final TextView _followerCountView) {
			this.activity = _activity;
			this.followCheckBox = _followCheckBox;
			this.followerCountView = _followerCountView;
		}
		
		/**
		 * 根据当前勾选状态关注或取关某个用户
		 */
		@Override
		public void onClick(View v) {
			//判断用户是否已经登陆
			if(ApplicationContext.user == null){
				ToastUtil.showToast(activity.liveActivity.activity, "尚未登录 请登录后重试");
				activity.liveActivity.dismissUserProfileDialog();
			} else {
				String userId = activity.message.getUserId();
				// A CheckBox toggles itself before the click listener runs, so an unchecked box
				// here means the user just asked to unfollow.
				if (!followCheckBox.isChecked()) {
					UnfollowTask2 task = new UnfollowTask2(this, userId);
					task.execute();
				} else {
					FollowTask2 task = new FollowTask2(this, userId);
					task.execute();
				}
			}
		}
	}
