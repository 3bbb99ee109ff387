/*
 * Sets the music stream volume straight from a volume seek bar's progress and mirrors the value
 * onto the touch overlay's volume bar.
 */
package com.lorrono.baodianshipin;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * 调节音量的SeekBar监听器
 */
class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerFragment fragment;

    VolumeSeekBarListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Flags 0 change the volume without showing the system volume panel, and progress is used
        // as the volume index as is.
        fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        fragment.touchVolumeSeekBar.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
