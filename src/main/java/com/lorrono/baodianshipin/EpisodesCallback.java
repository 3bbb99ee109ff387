/*
 * Stores the parsed episode list on the activity. When the video fragment exists and at least one
 * episode came back, it hands that fragment the first episode's video list and end value.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;

class EpisodesCallback implements HttpRequester.ResultCallback {
	final LiveVideoActivity activity;

	EpisodesCallback(LiveVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		// The parse result is stored even when null or empty, replacing any earlier list.
		activity.episodes = ResponseParser.parseEpisodesJson(result);
		if (activity.videoFragment != null && activity.episodes != null && !activity.episodes.isEmpty()) {
			activity.videoFragment.setCurrentSerieVideos(activity.episodes.get(0).getVideoList(), activity.episodes
					.get(0).getEnd());
		}
	}

	@Override
	public void onError(ResponseError error) {

	}
}
