/*
 * Handles a player error only once: it asks controlHandler for message 2 and sets pausedByUser. A
 * further error while that flag is set shows a load-failure notice and a toast instead.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoErrorListener implements IMediaPlayer.OnErrorListener {

    final VideoPlayerFragment fragment;

    VideoErrorListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        /**
         * 处理播放器异常情况的OnErrorListener 回调函数
         */

        if (!fragment.pausedByUser) {
            Logger.v("VideoPlayerFragment", "onError, 视频发生错误");
            // The pending message is removed first, so only one message 2 stays in the queue.
            fragment.controlHandler.removeMessages(2);
            fragment.controlHandler.sendEmptyMessage(2);
            fragment.pausedByUser = true;
        } else {
            fragment.loadVideoNotice.setText("加载视频…失败");
            CommonUtils.showToast("视频发生错误，请重试");
        }
        // Returning false reports the error as unhandled, and in the ijkplayer contract that also
        // triggers the completion listener.
        return false;
    }

}
