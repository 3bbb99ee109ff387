/*
 * Drives the start of playback from messages. Code 1 clears the tip and loading views, seeks to
 * the saved position, starts danmaku updates and plays. Code 2 resumes danmaku once the video is
 * prepared and playing. Other codes are ignored.
 */
package com.lorrono.baodianshipin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorrono.baodianshipin.log.Logger;

class PlaybackHandler extends Handler {
    final VideoPlayerFragment fragment;

    PlaybackHandler(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Logger.v("VideoPlayerFragment", "开始播放视频");
                fragment.topTip.setVisibility(View.GONE);
                fragment.timeoutHandler.removeMessages(1);
                fragment.timeoutHandler.sendEmptyMessage(2);
                fragment.loadingPanel.setVisibility(View.GONE);
                // The seek comes before play() so a restart resumes at currentPosition; completion
                // and episode changes reset it to 0 first.
                fragment.videoView.seekTo(fragment.currentPosition);
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.portraitPlayBtn.setVisibility(View.VISIBLE);
                fragment.landscapeCenterPlayBtn.setVisibility(View.VISIBLE);
                fragment.danmuHandler.sendEmptyMessage(1);
                fragment.play();
                break;
            case 2:
                // historyShown is set true by VideoPreparedListener2 and false on completion, so
                // this branch only acts for a prepared video; resuming danmaku also needs the
                // danmaku view to be prepared and the video to be playing.
                if (fragment.historyShown) {
                    Logger.v("VideoPlayerFragment", "视频已准备好，开始播放弹幕");
                    fragment.portraitPlayBtn.setVisibility(View.VISIBLE);
                    fragment.landscapeCenterPlayBtn.setVisibility(View.VISIBLE);
                    if (fragment.danmakuView != null) {
                        if (fragment.danmakuView.isPrepared() && fragment.videoView.isPlaying()) {
                            fragment.danmakuView.resume();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
