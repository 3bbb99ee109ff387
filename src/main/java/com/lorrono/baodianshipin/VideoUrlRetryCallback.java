/*
 * Handles a resolved play URL without checking the error flag or the URL text. It relabels the
 * formats, resets an unavailable quality to normal, and plays a non-empty URL. An empty URL
 * restarts through playWhenViewCreated up to three times, tracked in the fragment's
 * hideDelayState; after that the count resets and an alternate URL is requested.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.Logger;

import java.util.Map;

/**
 * 视频播放地址回调，地址为空时重新请求
 */
class VideoUrlRetryCallback implements AsyncDataLoad.DataCallback {

    final VideoPlayerFragment fragment;
    final TomatoVideo video;

    VideoUrlRetryCallback(VideoPlayerFragment fragment, TomatoVideo video) {
        this.fragment = fragment;
        this.video = video;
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
        if (!fragment.selectedFormats.contains(formatLabel)) {
            fragment.formatName = "normal";
            fragment.landscapeFormatBtn.setText("标清");
            fragment.portraitFormatBtn.setText("标清");
        }
        if (url != null && !url.equals("")) {
            // formatName here is the parameter from the loader, not fragment.formatName.
            fragment.playUrl(url, formatName, header);
        } else {
            fragment.hideDelayState += 1;
            // Example: counts 1, 2 and 3 retry, and the fourth empty result resets the count to 0
            // and requests the alternate URL.
            if (fragment.hideDelayState <= 3) {
                Logger.v("VideoPlayerFragment", "请求视频失败，重新请求第"
                        + fragment.hideDelayState + "次");
                fragment.playWhenViewCreated(video);
            } else {
                fragment.hideDelayState = 0;
                fragment.requestAlternateVideoUrl(video);
            }
        }
    }

}
