/*
 * Sends an unfollow request off the main thread and updates the profile dialog's checkbox and
 * count with the outcome.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class UnfollowTask3 extends AsyncTask<Void, Void, String> {
	final FollowClickListener parent;
	final String userId;

	UnfollowTask3(FollowClickListener parent, String userId) {
		super();
		this.parent = parent;
		this.userId = userId;
	}

	@Override
	protected String doInBackground(Void... params) {
		return UserApi.sendUnfollowUserData(userId);
	}

	@Override
	protected void onPostExecute(String s) {
		onUnfollowResult(s);
	}

	protected void onUnfollowResult(String s) {
		// Any non-null reply counts as success.
		if (s != null) {
			ToastUtil.showToast(parent.parent.adapter.activity, "取消关注");
			parent.checkBox.setChecked(false);
			// The count is lowered only when it is above zero, so "5" becomes "4" but "0" stays
			// "0".
			if (Integer.valueOf((String) parent.countView.getText()) > 0) {
				parent.countView.setText((Integer.valueOf((String) parent.countView.getText()) - 1) + "");
			}
		} else {
			// On failure the checkbox is set back to checked, undoing the click's toggle, and the
			// count is left unchanged.
			parent.checkBox.setChecked(true);
			ToastUtil.showToast(parent.parent.adapter.activity, "网络连接失败，请检查网络");
		}
	}
}
