/*
 * Plays a resolved URL after relabelling the available formats and falling back to normal quality
 * when the current one is not listed. It checks neither the error flag nor the URL text, and an
 * empty URL is only logged, with no retry or message to the user.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.log.Logger;

import java.util.Map;

class VideoUrlSimpleCallback implements AsyncDataLoad.DataCallback {

    final VideoPlayerFragment fragment;

    VideoUrlSimpleCallback(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dataBack(String url, String type, boolean isError, String formatName, Map<String, String> header) {
        if (type == null) {
            type = "normal";
        }
        Logger.i("VideoPlayerFragment", "播放视频地址 url = " + url);
        fragment.selectedFormats = type;
        fragment.selectedFormats = fragment.selectedFormats.replace("super2", "720p").replace("super", "超清");
        String formatLabel = fragment.formatName.replace("super2", "720p").replace("super", "超清");

        // Example: the list "normal,720p" and the current "super" (relabelled 超清) do not match, so
        // the quality resets to normal.
        if (!fragment.selectedFormats.contains(formatLabel)) {
            fragment.formatName = "normal";
            fragment.landscapeFormatBtn.setText("标清");
            fragment.portraitFormatBtn.setText("标清");
        }
        if (url != null && !url.equals("")) {
            fragment.playUrl(url, formatName, header);
        } else {
            Logger.v("VideoPlayerFragment", "视频加载失败");
        }
    }

}
