/*
 * xUtils callback for HttpRequester.doGet with RequestParams: it passes the response string
 * through to the ResultCallback, or a ResponseError made of the failure message and exception
 * code. Start and progress notifications are ignored.
 */
package com.lorrono.baodianshipin.api;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class GetWithParamsCallback extends RequestCallBack<String> {


    final HttpRequester requester;

    /**
     * Listener that gets the body or the error; it must not be null because neither path checks
     * it.
     */
    final HttpRequester.ResultCallback callback;

    GetWithParamsCallback(HttpRequester r , HttpRequester.ResultCallback c) {
        this.requester = r;
        this.callback = c;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        callback.onSuccess(responseInfo.result);
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // Status 401 first triggers CommonUtils.showAttention, then falls through to the same
        // onError delivery as every other failure.
        if (e.getExceptionCode() == 401) {
            CommonUtils.showAttention();
        }
        ResponseError error = new ResponseError(s, e.getExceptionCode());
        callback.onError(error);
    }
}
