/*
 * xUtils callback for HttpRequester.doPost: the response string is passed on to the
 * ResultCallback, and a failure becomes a ResponseError holding the message and exception code.
 * Start and progress events are ignored.
 */
package com.lorrono.baodianshipin.api;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Post请求回调
 */
class PostCallback extends RequestCallBack<String> {

    final HttpRequester requester;

    /**
     * The caller's listener; it is called unchecked, so it must be non-null.
     */
    final HttpRequester.ResultCallback callback;

    PostCallback(HttpRequester r , HttpRequester.ResultCallback c) {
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
        // There is no 401 check here; every failure, including 401, goes straight to onError
        // without CommonUtils.showAttention.
        ResponseError error = new ResponseError(s, e.getExceptionCode());
        callback.onError(error);
    }
}
