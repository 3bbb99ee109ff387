/*
 * Opens the poster fragment's download layout with the adapter's current series, current video,
 * selected episode group index and episode groups.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {

    final SerieDetailAdapter adapter;

    DownloadClickListener(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.posterFragment.showDownloadLayout(adapter.serie, adapter.currentVideo, adapter.episodeGroupIndex, adapter.episodes);
    }
}
