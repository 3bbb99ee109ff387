/*
 * Completes removing a favorite: after the server call succeeds, the adapter drops its local
 * favorite record.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 删除收藏回调接口
 */
class DeleteCollectCallback implements HttpRequester.ResultCallback {

    final SerieDetailAdapter adapter;

    DeleteCollectCallback(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "删除收藏 result = " + result);
        adapter.removeFavoriteLocally();
    }

    /**
     * Errors are ignored, so the local record is kept when the server call fails.
     */
    @Override
    public void onError(ResponseError error) {

    }
}
