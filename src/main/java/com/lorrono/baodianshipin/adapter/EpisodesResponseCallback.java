/*
 * Merges one fetched page of videos into the adapter's current episode. Videos whose download
 * state is 1 or 2, or that are listed in unsupportedVideos, are marked in downloadedVideos, and
 * the page is appended to videoList. The paging metadata decides hasMore, and in episode mode 1
 * the grid's group count and episode labels are rebuilt before the list refreshes.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.entity.Episode;
import com.lorrono.baodianshipin.entity.TomatoVideo;

import java.util.ArrayList;

class EpisodesResponseCallback implements HttpRequester.ResultCallback {

	final DownloadListAdapter adapter;
	EpisodesResponseCallback(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(String result) {
		ArrayList<Episode> episodes = com.lorrono.baodianshipin.api.ResponseParser.parseEpisodesJson(result);
		if (episodes != null) {
			for(TomatoVideo video : episodes.get(adapter.currentEpisodeIndex).getVideoList()){
				int state = adapter.getVideoDownloadState(video);
				if(state == 1 || state == 2 || adapter.unsupportedVideos.get(video.getId()) != null)
					adapter.downloadedVideos.put(video.getId(), true);
			}
			adapter.videoList.addAll(episodes.get(adapter.currentEpisodeIndex).getVideoList());
			adapter.episodeMeta = episodes.get(adapter.currentEpisodeIndex).getVideoMeta();
			// videoList accumulates across pages, so writing it back keeps every loaded page on
			// the episode.
			adapter.episodes.get(adapter.currentEpisodeIndex).setVideoList(adapter.videoList);
			adapter.episodes.get(adapter.currentEpisodeIndex).setVideoMeta(adapter.episodeMeta);
			if (adapter.episodeMeta.getPageNo() < adapter.episodeMeta.getTotalPages())
				adapter.hasMore = true;
			else
				adapter.hasMore = false;
			if (adapter.serie.getEpisodeMode() == 1) {
				if (adapter.hasMore) {
					// Five videos per group, plus one extra group while more pages remain: 12
					// videos with more pages gives ceil(2.4) + 1 = 4.
					adapter.episodeGroupCount = (int)Math.ceil(adapter.videoList.size() / 5.0) + 1;
				}else {
					adapter.episodeGroupCount = (int)Math.ceil(adapter.videoList.size() / 5.0);
				}
				adapter.episodeLabels.clear();
				int listsize = adapter.videoList.size();
				int reverseNumber = adapter.episodeMeta.getTotalCount();
				// With end == 1 the labels count up from 1; otherwise they count down from
				// totalCount, so totalCount 30 with 12 loaded videos gives 30 down to 19.
				if (adapter.episodes.get(adapter.currentEpisodeIndex).getEnd() == 1) {
					for (int i = 0; i < listsize; i++) {
						adapter.episodeLabels.add(String.valueOf(i+1));
					}
				} else {
					for (int i = 0; i < listsize; i++) {
						adapter.episodeLabels.add(String.valueOf(reverseNumber-i));
					}
				}
			}
			adapter.updateSelectAllState();
			adapter.notifyDataSetChanged();
			// Cleared after the refresh so the load-more listeners accept a new request.
			adapter.loadingMore = false;
		}
	}

	@Override
	public void onError(ResponseError error) {

	}
}
