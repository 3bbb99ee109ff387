/*
 * Handles the reply to reporting a comment from the series detail adapter: a confirmation toast
 * when the server sets report to true, and an error toast when the request fails.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ReportCommentCallback implements HttpRequester.ResultCallback {
    final SerieDetailAdapter adapter;

    ReportCommentCallback(SerieDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "举报评论成功  = " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply with no report key, or with report false, shows nothing; a malformed body
            // throws JSONException, which is only printed.
            if (!jsonObject.has("report")) return;
            if (jsonObject.getBoolean("report")) {
                ToastUtil.showToast(adapter.activity, "已举报，我们审核后处理");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ResponseError error) {
        // Every failure shows the same retry-later toast, whatever the error.
        Logger.v("http", "举报评论失败  = " + error.getMsg());
        ToastUtil.showToast(adapter.activity, "举报失败，稍后重试");
    }
}
