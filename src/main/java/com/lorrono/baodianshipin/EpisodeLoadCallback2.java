/*
 * Parses the episode list into the fragment's episode adapter with the append flag given at
 * construction, then runs the supplied LoadMoreCallback once the data is added. On error nothing
 * is added and the callback is not invoked.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Episode;

import java.util.ArrayList;

/**
 * 获取剧集列表的回应, 加载完成后回调
 */
class EpisodeLoadCallback2 implements HttpRequester.ResultCallback {

	final VideoPosterFragment fragment;
	final boolean append;
	final VideoFragment.LoadMoreCallback callback;

	EpisodeLoadCallback2(VideoPosterFragment fragment, boolean append, VideoFragment.LoadMoreCallback callback) {
		this.fragment = fragment;
		this.append = append;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String result) {
		ArrayList<Episode> episodes = ResponseParser.parseEpisodesJson(result);
		fragment.episodeAdapter.addData(episodes, append);
		callback.callback();
	}

	@Override
	public void onError(ResponseError error) {
	}
}
