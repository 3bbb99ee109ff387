/*
 * Logs the reply or error of a live-status request. The isStarting flag given at construction
 * chooses between the start-live and end-live log text.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONObject;

class LiveStatusCallback implements HttpRequester.ResultCallback {

    final LiveVideoActivity activity;
    final boolean isStarting;

    LiveStatusCallback(LiveVideoActivity activity, boolean isStarting) {
        this.activity = activity;
        this.isStarting = isStarting;
    }

    @Override
    public void onSuccess(String result) {
        if (isStarting) {
            Logger.v("http", "开始直播 result = " + result);
        } else {
            Logger.v("http", "结束直播 result = " + result);
        }
        try {
            // The reply must be JSON with a boolean success field. Anything else throws, and the
            // catch only prints the stack trace.
            JSONObject obj = new JSONObject(result);
            boolean isSuccess = obj.getBoolean("success");
            if (isSuccess) {
                Logger.v("http", "-------开始直播成功-------");
            } else {
                Logger.v("http", "-------开始直播失败-------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ResponseError error) {
        // Errors are only logged; no state changes on either path.
        if (isStarting) {
            Logger.v("http", "开始直播 error = " + error);
        } else {
            Logger.v("http", "结束直播 error = " + error);
        }
    }

}
