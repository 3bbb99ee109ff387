/*
 * Handles the episode-list response. It parses the list and, only when the fragment has no video
 * yet, takes the first video of the first episode. That video becomes current at index 0, and the
 * fragment is started on it through initData.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Episode;
import com.lorrono.baodianshipin.entity.TomatoVideo;

import java.util.ArrayList;

class EpisodeLoadCallback implements HttpRequester.ResultCallback {
    final VideoPlayerFragment fragment;

    EpisodeLoadCallback(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        ArrayList<Episode> episodeList = ResponseParser.parseEpisodesJson(response);
        // A null or empty list ends here with no change to the fragment.
        if (episodeList == null || episodeList.size() == 0) {
            return;
        }

        Episode firstEpisode = episodeList.get(0);
        // 已有视频时不重复加载
        if (fragment.tomatoVideo != null) {
            return;
        }
        ArrayList<TomatoVideo> videoList = firstEpisode.getVideoList();
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        fragment.tomatoVideo = videoList.get(0);
        fragment.currentVideoIndex = 0;
        fragment.initData(fragment.tomatoVideo);
    }

    @Override
    public void onError(ResponseError error) {}
}
