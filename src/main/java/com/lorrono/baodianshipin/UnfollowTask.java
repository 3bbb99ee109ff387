/*
 * Background task that sends an unfollow request for the activity's host. It then sets the follow
 * check box from the reply on the main thread.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class UnfollowTask extends AsyncTask<Void, Void, String> {

    final FollowButtonListener parent;

    UnfollowTask(FollowButtonListener parent) {
        this.parent = parent;
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestUnfollow(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleUnfollowResult(result);
    }

    protected String requestUnfollow(Void... params) {
        return UserApi.sendUnfollowUserData(parent.activity.hostId);
    }

    /**
     * Only a null reply counts as failure. In that case the box goes back to checked, restoring
     * the followed state, and a network error toast is shown. Any other reply unchecks the box and
     * confirms the unfollow.
     */
    protected void handleUnfollowResult(String result) {
        if (result != null) {
            ToastUtil.showToast(parent.activity.activity, "取消关注");
            parent.activity.attentionCheck.setChecked(false);
        } else {
            parent.activity.attentionCheck.setChecked(true);
            ToastUtil.showToast(parent.activity.activity, "网络连接失败，请检查网络");
        }
    }

}
