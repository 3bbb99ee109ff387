/*
 * Receives the result of the search hit-rate report sent by SeriesGridAdapter and ignores both
 * success and error, so the report never affects the screen.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;

class SearchHitRateCallback implements HttpRequester.ResultCallback{
    final SeriesGridAdapter adapter;

    SearchHitRateCallback(SeriesGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String s) {

    }


    @Override
    public void onError(ResponseError responseError) {

    }
}
