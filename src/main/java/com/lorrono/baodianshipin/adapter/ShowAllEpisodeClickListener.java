/*
 * Opens the all-episodes panel through the poster fragment held by the adapter.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class ShowAllEpisodeClickListener implements View.OnClickListener {

    final SerieDetailAdapter adapter;

    ShowAllEpisodeClickListener(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.posterFragment.showAllEpisodeLayout();
    }
}
