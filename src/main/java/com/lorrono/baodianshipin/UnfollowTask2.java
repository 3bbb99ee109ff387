/*
 * Sends an unfollow request off the UI thread, then updates the profile dialog on the main thread.
 * Any non-null result counts as success: the box is cleared and the shown follower count drops by
 * one. A null result checks the box again and shows a network error toast.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * 向服务器发送取关注请求的异步线程
 */
class UnfollowTask2 extends AsyncTask<Void, Void, String> {
	
	final FollowClickListener listener;
	final String userId;
	
	UnfollowTask2(final FollowClickListener _listener, final String _userId) {
		this.listener = _listener;
		this.userId = _userId;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		 
		return UserApi.sendUnfollowUserData(userId);

	}
	
	@Override
	protected void onPostExecute(final String result) {
		this.onUnfollowResult(result);
	}
	
	/**
	 * 取消关注后的回调
	 */
	protected void onUnfollowResult(final String result) {
		if (result != null) {
			ToastUtil.showToast(listener.activity.liveActivity.activity, "取消关注");
			listener.followCheckBox.setChecked(false);
			// The decrement runs only above zero: "5" becomes "4", but "0" stays "0" instead of
			// turning negative.
			if(Integer.valueOf((String) listener.followerCountView.getText()) > 0){
				listener.followerCountView.setText((Integer.valueOf((String) listener.followerCountView.getText()) - 1) + "");
			}
		} else {
			
			listener.followCheckBox.setChecked(true);
			ToastUtil.showToast(listener.activity.liveActivity.activity, "网络连接失败，请检查网络");
		}	
	}
}
