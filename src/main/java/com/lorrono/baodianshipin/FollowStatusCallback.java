/*
 * Sets the follow check box from the follow-status reply, which is a JSON object keyed by host id.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class FollowStatusCallback implements HttpRequester.ResultCallback {

    final LiveVideoActivity activity;

    FollowStatusCallback(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("test", "用户是否关注接口 result = " + result);
        // A null or empty reply leaves the box unchanged.
        if (result != null && !"".equals(result)) {
            JSONObject object = null;
            try {
                object = new JSONObject(result);
                // 显示关注或者已关注
                if (Integer.valueOf(object.getString(activity.hostId)) == 1) {
                    activity.attentionCheck.setChecked(true);
                } else {
                    activity.attentionCheck.setChecked(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ResponseError error) {}

}
