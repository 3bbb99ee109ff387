/*
 * Implements AsyncDataLoad's danmaku callback for a VideoPlayerFragment. dataBack receives a
 * Danmaku and leaves the fragment unchanged.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.entity.Danmaku;

class VideoInfoCallback implements AsyncDataLoad.DanmuCallback {
    final VideoPlayerFragment fragment;
    VideoInfoCallback(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dataBack(Danmaku danmaku) {
    }
}
