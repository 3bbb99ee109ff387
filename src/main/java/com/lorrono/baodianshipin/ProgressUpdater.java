/*
 * Refreshes both seek bars and both time labels from the player, then reposts the fragment's
 * progressRunnable after one second, so the loop runs until a caller removes that runnable from
 * mainHandler.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.log.CommonUtils;

/**
 * 进度更新任务
 */
class ProgressUpdater implements Runnable {

    final VideoPlayerFragment fragment;

    ProgressUpdater(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.currentPosition = fragment.videoView.getCurrentPosition();
        fragment.landscapeSeekBar.setProgress(fragment.currentPosition);
        // Secondary progress is the buffered share of the duration in ms: 40 percent of 120000 ms
        // gives 48000.
        fragment.landscapeSeekBar.setSecondaryProgress((int) (fragment.videoView
                .getBufferPercentage() * fragment.duration / 100f));

        fragment.portraitSeekBar.setProgress(fragment.currentPosition);
        fragment.portraitSeekBar.setSecondaryProgress((int) (fragment.videoView
                .getBufferPercentage() * fragment.duration / 100f));

        // Integer division drops the milliseconds, so 75900 ms is formatted as 75 seconds.
        String time = CommonUtils.formatMMss(fragment.currentPosition / 1000);
        fragment.landscapeProgressTv.setText(time);
        fragment.portraitProgressTv.setText(time);
        fragment.mainHandler.postDelayed(fragment.progressRunnable, 1000);
    }

}
