/*
 * Handles the episode list for the current series. It picks a default video if none is set, fills
 * the episode adapter and then triggers loadVideoFormat. Empty results and errors change nothing.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Episode;
import com.lorrono.baodianshipin.entity.TomatoVideo;

import java.util.ArrayList;

class EpisodeCallback implements HttpRequester.ResultCallback {
	final VideoPosterFragment fragment;
	EpisodeCallback(VideoPosterFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		ArrayList<Episode> data = ResponseParser.parseEpisodesJson(result);
		if(data == null || data.size() == 0){
			return;
		}
		// With no current video, the first video of the first episode is chosen, but only if that
		// episode has any.
		if(fragment.currentVideo == null && data.get(0).getVideoList().size() != 0){
			fragment.currentVideo = (TomatoVideo) data.get(0).getVideoList().get(0);
		}
		//显示视频剧集列表
		if(fragment.currentSerie != null && fragment.currentVideo != null){
			// The adapter update and format load run only when both the series and the video are
			// known.
			fragment.episodeAdapter.setSerie(fragment.currentSerie, fragment.currentVideo, false);
			fragment.episodeAdapter.setEpisode(data);
			fragment.loadVideoFormat();
		}
	}

	@Override
	public void onError(ResponseError error) {
		
	}

}
