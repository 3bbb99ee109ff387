/*
 * Runs when the player has prepared a video. It marks history as shown, reads the duration, sizes
 * both seek bars and both maximum-time labels to it, and then sends hideHandler message 1.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.log.CommonUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频准备完成，设置 SeekBar 最大值
 */
class VideoPreparedListener2 implements IMediaPlayer.OnPreparedListener {

    final VideoPlayerFragment fragment;

    VideoPreparedListener2(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        fragment.loadVideoNotice.setText("加载视频…成功");
        fragment.lastRxKb = System.currentTimeMillis();
        fragment.historyShown = true;
        // The duration is in ms and becomes the seek bars' maximum, matching the positions
        // ProgressUpdater sets; 125000 ms is formatted as 125 seconds.
        fragment.duration = fragment.videoView.getDuration();
        fragment.landscapeSeekBar.setMax(fragment.duration);
        fragment.portraitSeekBar.setMax(fragment.duration);
        String s = CommonUtils.formatMMss(fragment.duration / 1000);
        fragment.landscapeMaxTv.setText(s);
        fragment.portraitMaxTv.setText(s);
        fragment.hideHandler.sendEmptyMessage(1);
    }

}
