/*
 * Receives the result of posting video error data: a success is only logged under the http tag and
 * errors are ignored, so a failed report has no visible effect.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 视频错误数据上报回调
 */
class ErrorReportCallback implements HttpRequester.ResultCallback {

    final VideoPlayerFragment fragment;

    ErrorReportCallback(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "postVideoErrorData result = " + result);
    }

    @Override
    public void onError(ResponseError error) { }

}
