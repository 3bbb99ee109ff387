/*
 * Starts a chosen video on click. It clears the mobile-data tip and shows both play buttons, then
 * loads the video's URL and its danmaku by the video's id.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.entity.TomatoVideo;

class TomatoVideoClickListener implements View.OnClickListener {
    final VideoPlayerFragment fragment;
    final TomatoVideo video;

    TomatoVideoClickListener(VideoPlayerFragment fragment, TomatoVideo video) {
        this.fragment = fragment;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        fragment.mobileConnectTip.setVisibility(View.GONE);
        fragment.portraitPlayBtn.setVisibility(View.VISIBLE);
        fragment.landscapeCenterPlayBtn.setVisibility(View.VISIBLE);
        // The video is fixed when the listener is built, so every click loads the same one.
        fragment.loadVideoUrl(video);
        fragment.loadDanmu(video.getId());
    }
}
