/*
 * Handles the load-more footer in the episode list. When the device is online and no load is
 * running, it swaps the footer text for a progress bar and asks the adapter for more data.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.log.CommonUtils;

class FooterLoadMoreClickListener2 implements View.OnClickListener
{
    final SerieDetailAdapter.AllEpisodeAdapter holder;
    final SerieDetailAdapter.AllEpisodeAdapter.EpisodeVideoHolder viewHolder;
    FooterLoadMoreClickListener2(SerieDetailAdapter.AllEpisodeAdapter allEpisodeAdapter, SerieDetailAdapter.AllEpisodeAdapter.EpisodeVideoHolder viewHolder){
        this.holder = allEpisodeAdapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isNetworkAvailable()) {
            // While an episode load is running, the click is ignored, so no second request starts.
            if (!holder.adapter.isLoadingEpisode)
            {
                viewHolder.moreText.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                holder.adapter.loadMoreData(false);
            }
        } else {
            // Offline, only a toast appears and the footer stays as it is.
            CommonUtils.showToastFromBottom("网络连接失败，请检查网络");
        }
    }
}
