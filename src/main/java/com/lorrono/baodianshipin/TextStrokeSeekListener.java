/*
 * Drives the danmaku stroke-width slider. Progress divided by 100 is the stroke, which is shown
 * while dragging. On release, it is passed with style 2 to setDanmakuStyle, kept in
 * fragment.danmuStroke and saved under "textStrokeSize".
 */
package com.lorrono.baodianshipin;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;

class TextStrokeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerFragment fragment;
    final TextView textView;

    TextStrokeSeekListener(VideoPlayerFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float stroke = progress / 100f;
        // For progress 250 the label is "2.5". For progress 0 the label ends as the auto text.
        textView.setText(stroke + "");
        if (stroke == 0) {
            textView.setText("自动");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        float stroke = seekBar.getProgress() / 100f;
        // Zero applies a stroke of 3 but stores 0f, so auto stays distinct from an explicitly
        // chosen 3.0.
        if (stroke == 0) {
            // 默认描边为 3
            DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2, 3);
            fragment.danmuStroke = 0f;
        } else {
            fragment.danmuStroke = stroke;
            DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2, stroke);
        }

        // 存入sp→默认保持这个值
        SharedPreferences.Editor editor = ApplicationContext.sharepre.edit();
        editor.putFloat("textStrokeSize", fragment.danmuStroke);
        editor.commit();
    }
}
