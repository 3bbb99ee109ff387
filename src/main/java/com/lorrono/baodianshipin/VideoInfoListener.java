/*
 * Reacts to buffering start and end from the player, codes 701 and 702 as the log lines name them.
 * On start it shows the loading view, pauses prepared danmaku, records network bytes and time for
 * a heartbeat, and schedules controlHandler message 1 after 20 seconds. On end it cancels that
 * message, the heartbeat and uiHandler message 3, hides the loading view and resumes danmaku.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.log.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoInfoListener implements IMediaPlayer.OnInfoListener {

    final VideoPlayerFragment fragment;

    VideoInfoListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (mp != null) {
            if (what == 701) {
                Logger.v("pull", "MEDIA_INFO_BUFFERING_START");
                if (!fragment.loadingDanmu) {
                    fragment.loadingLayout.setVisibility(View.VISIBLE);
                }
                if (fragment.danmakuView != null && fragment.danmakuView.isPrepared()) {
                    fragment.danmakuView.pause();

                    fragment.lastNetBytes = fragment.getTotalRxKb();
                    fragment.lastNetTime = System.currentTimeMillis();
                    fragment.scheduleHeartbeat();
                    if (fragment.formatName != "normal" && fragment.isPlayingFlag) {
                        fragment.uiHandler.sendEmptyMessageDelayed(3, 10000);
                    }
                }
                // If buffering lasts past 20000 ms with no end event, message 1 fires; the end
                // event removes it.
                fragment.controlHandler.sendEmptyMessageDelayed(1, 20000);
            } else if (what == 702) {
                Logger.v("pull", "MEDIA_INFO_BUFFERING_END");
                fragment.controlHandler.removeMessages(1);
                fragment.stopHeartbeat();
                fragment.uiHandler.removeMessages(3);
                fragment.loadingLayout.setVisibility(View.GONE);
                if (fragment.danmakuView != null && fragment.danmakuView.isPrepared()) {
                    fragment.danmakuView.resume();
                }
            }
        }
        return true;
    }

}
