/*
 * Links the playback seek bar to the video and danmaku views. Touching the bar stops progress
 * refresh, cancels pending message 1 and blocks the draggable panel's touch handling. Releasing it
 * seeks both views, restores panel touch, resumes refresh or pauses again, and schedules message 1
 * anew.
 */
package com.lorrono.baodianshipin;

import android.widget.SeekBar;

import com.lorrono.baodianshipin.log.CommonUtils;

class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerFragment fragment;

    PlayerSeekListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (fragment.draggablePanel != null) {
            fragment.draggablePanel.setNeedProcessTouchEvent(true);
        }
        int currentProgress = seekBar.getProgress();
        // Progress is in milliseconds. A drop at or past the end is pulled back 2 seconds; for
        // example, duration 60000 and progress 60000 seeks to 58000.
        if (currentProgress >= fragment.duration) {
            currentProgress = fragment.duration - 2000;
        }

        // 快进
        fragment.videoView.seekTo(currentProgress);
        // 弹幕
        fragment.danmakuView.seekTo((long) currentProgress);
        // When playback was paused by the lifecycle, pause is called again after the seek instead
        // of restarting the progress runnable.
        if (fragment.pausedByLifecycle) {
            fragment.pause();
        } else {
            // 继续更新进度条
            fragment.mainHandler.post(fragment.progressRunnable);
        }
        // 延迟隐藏数据
        fragment.danmuHandler.sendEmptyMessageDelayed(1, 5000);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (fragment.draggablePanel != null) {
            fragment.draggablePanel.setNeedProcessTouchEvent(false);
        }
        fragment.mainHandler.removeCallbacks(fragment.progressRunnable);
        fragment.danmuHandler.removeMessages(1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 时间
        String timeStr = CommonUtils.formatMMss(progress / 1000);
        fragment.landscapeProgressTv.setText(timeStr);
        fragment.portraitProgressTv.setText(timeStr);
    }
}
