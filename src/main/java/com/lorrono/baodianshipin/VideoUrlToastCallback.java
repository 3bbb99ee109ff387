/*
 * Handles a resolved play URL with no retry. An error flag, or a URL containing "<html>" or
 * "error", shows a toast and resyncs the video detail by id. Otherwise the formats are relabelled
 * and a non-empty URL is played, while an empty URL marks the load notice as failed and shows a
 * toast.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

import java.util.Map;

/**
 * 视频播放地址回调
 */
class VideoUrlToastCallback implements AsyncDataLoad.DataCallback {

    final VideoPlayerFragment fragment;
    final TomatoVideo video;

    VideoUrlToastCallback(VideoPlayerFragment fragment, TomatoVideo video) {
        this.fragment = fragment;
        this.video = video;
    }

    @Override
    public void dataBack(String url, String type, boolean isError, String formatName, Map<String, String> header) {
        // The URL checks are null-safe, so a null URL without the error flag passes into the else
        // branch and then fails the non-empty test below.
        if (isError || (url != null && url.contains("<html>")) || (url != null && url.contains("error"))) {
            CommonUtils.showToast("该视频被吃掉了，请观看其他视频");
            fragment.videoDetailSync("" + video.getId());
        } else {
            if (type == null) {
                type = "normal";
            }
            Logger.i("VideoPlayerFragment", "播放视频地址 url = " + url);
            fragment.selectedFormats = type;
            // The super2 replacement runs first, so "super2" maps to "720p" rather than "超清2".
            fragment.selectedFormats = fragment.selectedFormats.replace("super2", "720p").replace("super", "超清");
            String formatLabel = fragment.formatName.replace("super2", "720p").replace("super", "超清");

            if (!fragment.selectedFormats.contains(formatLabel)) {
                fragment.formatName = "normal";
                fragment.landscapeFormatBtn.setText("标清");
                fragment.portraitFormatBtn.setText("标清");
            }
            if (url != null && !url.equals("")) {
                fragment.loadUrlNotice.setText("获取视频地址…成功");
                fragment.playUrl(url, formatName, header);
            } else {
                fragment.loadUrlNotice.setText("获取视频地址…失败");
                CommonUtils.showToast("视频加载失败");
                Logger.v("VideoPlayerFragment", "视频加载失败");
            }
        }
    }

}
