/*
 * Close handler for the download panel. It passes the current episode index and the adapter's
 * episode list, including appended pages, to posterFragment.hideDownloadLayout.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class HideDownloadClickListener implements View.OnClickListener{

	final DownloadListAdapter adapter;
	HideDownloadClickListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.posterFragment.hideDownloadLayout(adapter.currentEpisodeIndex, adapter.episodes);
	}

}
