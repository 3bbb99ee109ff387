/*
 * Load-more button for the episode grid. When the device is online and no episode load is running,
 * it hides the button text, shows its progress bar and calls the adapter's loadMoreData.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.log.CommonUtils;

class LoadMoreClickListener implements View.OnClickListener
{
    final SerieDetailAdapter.AllEpisodeAdapter holder;
    final SerieDetailAdapter.AllEpisodeAdapter.EpisodeGridHolder viewHolder;
    LoadMoreClickListener(SerieDetailAdapter.AllEpisodeAdapter allEpisodeAdapter, SerieDetailAdapter.AllEpisodeAdapter.EpisodeGridHolder viewHolder){
        this.holder = allEpisodeAdapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isNetworkAvailable()) {
            // A click during a running load does nothing, which keeps requests from overlapping.
            if (!holder.adapter.isLoadingEpisode)
            {
                viewHolder.moreText.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                holder.adapter.loadMoreData(false);
            }
        } else {
            // Offline, only a toast is shown.
            CommonUtils.showToastFromBottom("网络连接失败，请检查网络");
        }
    }
}
