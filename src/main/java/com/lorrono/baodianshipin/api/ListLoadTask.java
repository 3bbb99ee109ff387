/*
 * Fetches the episode list for one serie id on a background thread through
 * AsyncDataLoad.fetchSerieEpisodes, then hands the list to a SuggesterCallback on completion.
 * doInBackground and onPostExecute delegate to loadList and deliverList, so a subclass can
 * override either step.
 */
package com.lorrono.baodianshipin.api;

import android.os.AsyncTask;

import java.util.List;

/**
 * 异步加载列表，完成后回调
 */
class ListLoadTask extends AsyncTask<String, Integer, List<String>> {

    final AsyncDataLoad loader;

    final AsyncDataLoad.SuggesterCallback callback;

    ListLoadTask(AsyncDataLoad l, AsyncDataLoad.SuggesterCallback c) {
        loader = l;
        callback = c;
    }

    @Override
    protected List<String> doInBackground(String... serieIds) {
        return loadList(serieIds);
    }

    @Override
    protected void onPostExecute(List<String> episodes) {
        deliverList(episodes);
    }

    protected List<String> loadList(String... serieIds) {
        // Only the first id is used; calling execute with no ids makes serieIds[0] throw.
        return loader.fetchSerieEpisodes(serieIds[0]);
    }

    protected void deliverList(List<String> episodes) {
        // With a null callback the loaded list is simply dropped.
        if (callback != null) {
            callback.onCallBack(episodes);
        }
    }
}
