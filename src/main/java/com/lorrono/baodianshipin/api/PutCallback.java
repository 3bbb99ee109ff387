/*
 * xUtils callback for HttpRequester.doPut: the body string is passed to the ResultCallback on
 * success, and the failure text with its exception code is wrapped in a ResponseError on failure.
 * Start and loading events are no-ops.
 */
package com.lorrono.baodianshipin.api;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * put请求回调
 */
class PutCallback extends RequestCallBack<String> {


    final HttpRequester requester;

    /**
     * Receives the result; there is no null check on either path.
     */
    final HttpRequester.ResultCallback callback;

    PutCallback(HttpRequester r , HttpRequester.ResultCallback c) {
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
        // A 401 status triggers CommonUtils.showAttention before onError; any other failure code
        // is only reported through onError.
        if (e.getExceptionCode() == 401) {
            CommonUtils.showAttention();
        }
        ResponseError error = new ResponseError(s, e.getExceptionCode());
        callback.onError(error);
    }
}
