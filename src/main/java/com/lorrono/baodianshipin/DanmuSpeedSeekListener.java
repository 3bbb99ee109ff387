/*
 * Drives the danmaku scroll-speed slider. Progress divided by 100 gives the speed factor, which is
 * shown as text while dragging. On release, the factor is applied to DanmakuGlobalConfig.DEFAULT,
 * kept in fragment.danmuSpeed and saved under "textDanmuSpeed".
 */
package com.lorrono.baodianshipin;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;

class DanmuSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerFragment fragment;
    final TextView textView;

    DanmuSpeedSeekListener(VideoPlayerFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 150 gives 1.5 and a label of "1.5". Progress 0 gives 0.0, which shows as the
        // auto label.
        float speed = progress / 100f;
        if (speed == 0f) {
            textView.setText("自动");
        } else {
            textView.setText(speed + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        float speed = seekBar.getProgress() / 100f;
        // Zero applies a factor of 1.0 but stores 0f, so the saved value tells auto apart from an
        // explicit 1.0 chosen at progress 100.
        if (speed == 0) {
            DanmakuGlobalConfig.DEFAULT.setScrollSpeedFactor(1.0f);
            fragment.danmuSpeed = 0f;
        } else {
            DanmakuGlobalConfig.DEFAULT.setScrollSpeedFactor(speed);
            fragment.danmuSpeed = speed;
        }

        // 存入sp→默认保持这个值
        SharedPreferences.Editor editor = ApplicationContext.sharepre.edit();
        editor.putFloat("textDanmuSpeed", fragment.danmuSpeed);
        editor.commit();
    }
}
