/*
 * Handles a tap on the episode grid's load-more item. With network and no load running, it swaps
 * the label for a spinner and asks the adapter for the next page; without network it shows a
 * toast.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.log.CommonUtils;

class EpisodeLoadMoreClickListener implements View.OnClickListener{

	final DownloadListAdapter adapter;
	final DownloadListAdapter.GridHolder holder;
	EpisodeLoadMoreClickListener(DownloadListAdapter adapter, DownloadListAdapter.GridHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isNetworkAvailable()) {
			// loadingMore blocks a second request while a page is in flight;
			// EpisodesResponseCallback clears it after merging a page.
			if (!adapter.loadingMore) {
				holder.moreText.setVisibility(View.INVISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				adapter.loadNextPage();
			}
		}else{
			CommonUtils.showToastFromBottom("网络连接失败，请检查网络");
		}
	}

}
