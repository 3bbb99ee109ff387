/*
 * Sends the unfollow request for the listener's user off the main thread. Back on the UI thread,
 * it drops that user from the adapter's list, refreshes the list and shows a toast.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.lorrono.baodianshipin.log.CommonUtils;

class UnfollowTask extends AsyncTask<Void, Void, String> {
	final UnfollowClickListener item;

	UnfollowTask(UnfollowClickListener listener) {
		super();
		item = listener;
	}

	protected String doInBackground(Void... params) {
		return ((String) this.requestUnfollow(params));
	}

	protected void onPostExecute(String s) {
		onUnfollowResult(s);
	}

	protected String requestUnfollow(Void... params) {
		return UserApi.sendUnfollowUserData(this.item.user.getUserId());
	}

	protected void onUnfollowResult(String result) {
		// Any non-null, non-empty reply counts as success; otherwise the row stays and nothing is
		// shown.
		if ((result != null) && !("".equals(result))) {
			// Removes by equals, taking out the first matching entry in infos.
			this.item.adapter.infos.remove(this.item.user);
			this.item.adapter.notifyDataSetChanged();
			CommonUtils.showToastFromThreeBottom("取消关注成功");
		}
	}
}
