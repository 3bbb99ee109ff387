/*
 * Closes the all-episodes panel by delegating to the poster fragment held by the outer adapter.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

/**
 * 隐藏剧集
 */
class HideEpisodeClickListener implements View.OnClickListener {

    final SerieDetailAdapter.AllEpisodeAdapter holder;

    HideEpisodeClickListener(SerieDetailAdapter.AllEpisodeAdapter allEpisodeAdapter) {
        this.holder = allEpisodeAdapter;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.posterFragment.hideAllEpisodeLayout();
    }
}
