/*
 * Parses an episode list response and passes it to the fragment's episode adapter via addData. The
 * append flag given at construction is passed through with it, and request errors are ignored.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Episode;

import java.util.ArrayList;

/**
 * 获取剧集列表结果回传
 */
class EpisodeListCallback implements HttpRequester.ResultCallback {

    final VideoPosterFragment fragment;
    final boolean append;

    EpisodeListCallback(VideoPosterFragment fragment, boolean append) {
        this.fragment = fragment;
        this.append = append;
    }

    @Override
    public void onSuccess(String result) {
        ArrayList<Episode> episodes = ResponseParser.parseEpisodesJson(result);
        fragment.episodeAdapter.addData(episodes, append);
    }

    @Override
    public void onError(ResponseError error) {
    }
}
