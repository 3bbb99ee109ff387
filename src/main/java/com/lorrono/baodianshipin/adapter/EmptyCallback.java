/*
 * Callback for requests whose outcome is not needed: success and error are both accepted and
 * discarded without touching the adapter.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;

/**
 * 空的回调接口
 */
class EmptyCallback implements HttpRequester.ResultCallback {

    final SerieDetailAdapter adapter;

    EmptyCallback(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(ResponseError error) {
    }
}
