/*
 * Receives a resolved play URL for a video. An error flag, or a URL containing "<html>" or
 * "error", shows a toast and resyncs the video's detail by id. Otherwise the format list is
 * relabelled, the quality falls back to normal if it is not listed, and a non-empty URL is played.
 * An empty URL retries through the fragment's shared hideDelayState counter.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

import java.util.Map;

/**
 * 视频播放地址回调，地址为空时重新请求
 */
class VideoUrlFallbackCallback implements AsyncDataLoad.DataCallback {

    final VideoPlayerFragment fragment;
    final TomatoVideo video;

    VideoUrlFallbackCallback(VideoPlayerFragment fragment, TomatoVideo video) {
        this.fragment = fragment;
        this.video = video;
    }

    @Override
    public void dataBack(String url, String type, boolean isError, String formatName, Map<String, String> header) {
        if (isError || (url != null && url.contains("<html>")) || (url != null && url.contains("error"))) {
            CommonUtils.showToast("该视频被吃掉了，请观看其他视频");
            fragment.videoDetailSync("" + video.getId());
        } else {
            if (type == null) {
                type = "normal";
            }
            Logger.i("VideoPlayerFragment", "播放视频地址 url = " + url);
            fragment.selectedFormats = type;
            // super2 is replaced before super, otherwise "super2" would become "超清2"; for example,
            // "normal,super2" becomes "normal,720p".
            fragment.selectedFormats = fragment.selectedFormats.replace("super2", "720p").replace("super", "超清");
            String formatLabel = fragment.formatName.replace("super2", "720p").replace("super", "超清");

            // The check is a substring match; a current format missing from the list resets the
            // quality and both buttons to the standard label.
            if (!fragment.selectedFormats.contains(formatLabel)) {
                fragment.formatName = "normal";
                fragment.landscapeFormatBtn.setText("标清");
                fragment.portraitFormatBtn.setText("标清");
            }
            if (url != null && !url.equals("")) {
                fragment.loadUrlNotice.setText("获取视频地址…成功");
                fragment.playUrl(url, formatName, header);
            } else {
                fragment.hideDelayState += 1;
                // Counts 1 and 2 retry the short-URL request; the third empty result resets the
                // count and switches to requestVideoUrl.
                if (fragment.hideDelayState <= 2) {
                    Logger.v("VideoPlayerFragment", "请求视频失败，重新请求第"
                            + fragment.hideDelayState + "次");
                    fragment.requestShortVideoUrl(video);
                } else {
                    fragment.hideDelayState = 0;
                    fragment.requestVideoUrl(video);
                }
            }
        }
    }

}
