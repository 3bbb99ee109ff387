/*
 * Drives the slider that limits how many danmaku show on screen at once. The label follows the
 * thumb while dragging. Only on release is the limit pushed into DanmakuGlobalConfig.DEFAULT, kept
 * in fragment.danmuCount and saved under "textDanmuCount".
 */
package com.lorrono.baodianshipin;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;

class DanmuCountSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerFragment fragment;
    final TextView textView;

    DanmuCountSeekListener(VideoPlayerFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 and 150 are the two ends with special labels. Any value between shows as a
        // number; for example, progress 40 shows "40".
        if (progress == 0) {
            textView.setText("自动");
        } else if (progress == 150) {
            textView.setText("无限制");
        } else {
            textView.setText(progress + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        int count = seekBar.getProgress();
        // The slider value is passed to the config as is, with two exceptions: 0 becomes -1 and
        // 150 becomes 0. danmuCount keeps the raw slider value in all three cases; for example, a
        // release at 150 stores 150 and sends 0.
        if (count == 0) {
            // 自动
            DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(-1);
            fragment.danmuCount = 0;
        } else if (count == 150) {
            // 设置为0就无限制了
            DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(0);
            fragment.danmuCount = 150;
        } else {
            fragment.danmuCount = count;
            DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(count);
        }

        // 存入sp→默认保持这个值
        SharedPreferences.Editor editor = ApplicationContext.sharepre.edit();
        editor.putInt("textDanmuCount", fragment.danmuCount);
        editor.commit();
    }
}
