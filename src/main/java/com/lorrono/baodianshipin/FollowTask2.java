/*
 * Sends a follow request off the UI thread, then updates the profile dialog on the main thread.
 * Any non-null result counts as success: the box is checked and the follower count rises by one. A
 * null result unchecks the box again and shows a network error toast.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * 向服务器发送关注请求的异步线程
 */
class FollowTask2 extends AsyncTask<Void, Void, String> {
	
	final FollowClickListener listener;
	final String userId;
	
	FollowTask2(final FollowClickListener _listener, final String _userId) {
		this.listener = _listener;
		this.userId = _userId;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		 
		return UserApi.sendFollowUserData(userId);

	}
	
	@Override
	protected void onPostExecute(final String result) {
		this.onFollowResult(result);
	}
	
	/**
	 * 关注后的回调
	 */
	protected void onFollowResult(final String result) {
		if (result != null) {
			ToastUtil.showToast(listener.activity.liveActivity.activity, "已关注");
			listener.followCheckBox.setChecked(true);
			
			// The count is read back from the view's text and incremented, for example "41"
			// becomes "42". This relies on the text being a plain integer, as
			// AttentionCountCallback writes it.
			listener.followerCountView.setText((Integer.valueOf((String) listener.followerCountView.getText()) + 1) + "");
		} else {
			listener.followCheckBox.setChecked(false);
			ToastUtil.showToast(listener.activity.liveActivity.activity, "网络连接失败，请检查网络");
		}	
	}
}
