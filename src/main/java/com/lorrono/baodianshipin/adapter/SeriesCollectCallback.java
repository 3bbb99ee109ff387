/*
 * Completes adding a favorite: once the server accepts the collect request, the adapter saves the
 * favorite locally.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 收藏系列的回调接口
 */
class SeriesCollectCallback implements HttpRequester.ResultCallback {

    final SerieDetailAdapter adapter;

    SeriesCollectCallback(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "系列收藏，result = " + result);
        adapter.saveFavoriteLocally();
    }

    /**
     * Errors are ignored, so no local record is written when the request fails.
     */
    @Override
    public void onError(ResponseError error) {

    }
}
