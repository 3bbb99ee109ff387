/*
 * xUtils callback for the no-cache GET with RequestParams: the body string goes to the
 * ResultCallback on success, and a ResponseError with the failure text and exception code goes on
 * failure. onStart and onLoading are intentionally empty.
 */
package com.lorrono.baodianshipin.api;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 无缓存get请求参数回调
 */
class GetNoCacheParamsCallback extends RequestCallBack<String> {

    final HttpRequester requester;

    /**
     * The caller's listener; it is used without a null check in both result paths.
     */
    final HttpRequester.ResultCallback callback;

    GetNoCacheParamsCallback(HttpRequester r , HttpRequester.ResultCallback c) {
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
        // A 401 adds a CommonUtils.showAttention call; the error object is delivered in every
        // case, including 401.
        if (e.getExceptionCode() == 401) {
            CommonUtils.showAttention();
        }
        ResponseError error = new ResponseError(s, e.getExceptionCode());
        callback.onError(error);
    }
}
