/*
 * Background task that sends a follow request for the activity's host. It then sets the follow
 * check box from the reply on the main thread.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class FollowTask extends AsyncTask<Void, Void, String> {

    final FollowButtonListener parent;

    FollowTask(FollowButtonListener parent) {
        this.parent = parent;
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestFollow(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleFollowResult(result);
    }

    protected String requestFollow(Void... params) {
        return UserApi.sendFollowUserData(parent.activity.hostId);
    }

    /**
     * Only a null reply counts as failure. In that case the box is reset to unchecked and a
     * network error toast is shown. Any other reply checks the box and shows the followed toast.
     */
    protected void handleFollowResult(String result) {
        if (result != null) {
            ToastUtil.showToast(parent.activity.activity, "已关注");
            parent.activity.attentionCheck.setChecked(true);
        } else {
            parent.activity.attentionCheck.setChecked(false);
            ToastUtil.showToast(parent.activity.activity, "网络连接失败，请检查网络");
        }
    }

}
