/*
 * Sends a follow request off the main thread and updates the profile dialog with the outcome.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class FollowTask2 extends AsyncTask<Void, Void, String> {
    final FollowClickListener parent;
    final String userId;

    FollowTask2(FollowClickListener parent, String userId) {
        super();
        this.parent = parent;
        this.userId = userId;
    }

    @Override
    protected String doInBackground(Void... params) {
        return UserApi.sendFollowUserData(userId);
    }

    @Override
    protected void onPostExecute(String s) {
        onFollowResult(s);
    }

    protected void onFollowResult(String s) {
        // Any non-null reply counts as success.
        if (s != null) {
            ToastUtil.showToast(parent.parent.adapter.activity, "已关注");
            parent.checkBox.setChecked(true);
            // The count is parsed from the view's current text and raised by one, so "12" becomes
            // "13".
            parent.countView.setText((Integer.valueOf((String) parent.countView.getText()) + 1) + "");
        } else {
            // On failure the checkbox is reset to unchecked, undoing the click's toggle, and the
            // count is left alone.
            parent.checkBox.setChecked(false);
            ToastUtil.showToast(parent.parent.adapter.activity, "网络连接失败，请检查网络");
        }
    }
}
