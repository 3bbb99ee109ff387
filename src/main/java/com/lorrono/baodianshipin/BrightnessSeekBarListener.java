/*
 * Applies a brightness seek bar's value to the window brightness through the fragment, mirrors it
 * onto the touch overlay's bar, and raises values below 25 to 25.
 */
package com.lorrono.baodianshipin;

import android.widget.SeekBar;

/**
 * 调节亮度的SeekBar监听器
 */
class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerFragment fragment;

    BrightnessSeekBarListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The mirror is set before the clamp. For progress 10, the overlay bar shows 10 while
        // setWindowBrightness gets 25.
        fragment.touchBrightnessSeekBar.setProgress(progress);
        if (progress < 25) {
            progress = 25;
        }

        fragment.setWindowBrightness(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
