/*
 * Click handler that closes the user profile dialog by calling dismissUserProfileDialog on the
 * live video activity, reached through the dialog's liveActivity field.
 */
package com.lorrono.baodianshipin;

import android.view.View;

/**
 * 关闭用户资料弹窗的回调接口
 */
class DismissProfileClickListener implements android.view.View.OnClickListener {
		
		final LiveVideoActivity.UserProfileDialog activity;
		
		DismissProfileClickListener(final LiveVideoActivity.UserProfileDialog _activity) {
			this.activity = _activity;
		}
		
		@Override
		public void onClick(View v) {
			activity.liveActivity.dismissUserProfileDialog();
			
		}
	}
