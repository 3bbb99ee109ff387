/*
 * Stores the first Serie parsed from a series response on the fragment. A null or empty list
 * leaves fragment.serie unchanged, and errors are dropped.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Serie;

import java.util.ArrayList;

class SerieLoadCallback implements HttpRequester.ResultCallback {
    final VideoPlayerFragment fragment;

    SerieLoadCallback(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        ArrayList<Serie> seriesList = ResponseParser.parseSerieJson(response);
        if (seriesList == null || seriesList.isEmpty()) {
            return;
        }
        // Each later successful response replaces the stored serie with its own first entry.
        fragment.serie = seriesList.get(0);
    }

    @Override
    public void onError(ResponseError error) {}
}
