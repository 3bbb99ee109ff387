/*
 * Drives the danmaku text-size slider. Progress divided by 100 is the scale, which is shown while
 * dragging. On release, the scale is applied to DanmakuGlobalConfig.DEFAULT, kept in
 * fragment.danmuTextScale and saved under "textScaleSize".
 */
package com.lorrono.baodianshipin;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;

class TextScaleSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerFragment fragment;
    final TextView textView;

    TextScaleSeekListener(VideoPlayerFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float scale = progress / 100f;
        // The number is written first and replaced when it is zero. For example, progress 120
        // shows "1.2" and progress 0 shows the auto label.
        textView.setText(scale + "");
        if (scale == 0) {
            textView.setText("自动");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        float scale = seekBar.getProgress() / 100f;
        // Zero applies the fragment's defaultTextScale but stores 0f, so the saved value marks
        // auto rather than a chosen size.
        if (scale == 0) {
            DanmakuGlobalConfig.DEFAULT.setScaleTextSize(fragment.defaultTextScale);
            fragment.danmuTextScale = 0f;
        } else {
            fragment.danmuTextScale = scale;
            DanmakuGlobalConfig.DEFAULT.setScaleTextSize(scale);
        }

        // 存入sp→默认保持这个值
        SharedPreferences.Editor editor = ApplicationContext.sharepre.edit();
        editor.putFloat("textScaleSize", fragment.danmuTextScale);
        editor.commit();
    }
}
