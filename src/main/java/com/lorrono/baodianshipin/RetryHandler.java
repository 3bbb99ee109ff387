/*
 * Restarts playback of the fragment's current video for any message; codes 1 (interruption) and 2
 * (error) only change the log line. The progress updates are stopped before playWhenViewCreated is
 * called.
 */
package com.lorrono.baodianshipin;

import android.os.Handler;
import android.os.Message;

import com.lorrono.baodianshipin.log.Logger;

class RetryHandler extends Handler {

    final VideoPlayerFragment fragment;

    RetryHandler(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                Logger.v("VideoPlayerFragment", "发生错误，重新开始播放视频");
                break;
            case 1:
                Logger.v("VideoPlayerFragment", "视频中断，重新开始播放视频");
                break;
            default:
                break;
        }
        fragment.mainHandler.removeCallbacks(fragment.progressRunnable);
        fragment.playWhenViewCreated(fragment.tomatoVideo);
    }
}
