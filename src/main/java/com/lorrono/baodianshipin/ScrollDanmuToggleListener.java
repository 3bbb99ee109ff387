/*
 * Toggles right-to-left scrolling danmaku. Each click flips fragment.r2lDanmuVisible and swaps the
 * icon. It then applies the flag to DanmakuGlobalConfig.DEFAULT and saves it under
 * "isR2lDanmuVisible".
 */
package com.lorrono.baodianshipin;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;

class ScrollDanmuToggleListener implements View.OnClickListener {
    final ImageView imageView;
    final VideoPlayerFragment fragment;

    ScrollDanmuToggleListener(VideoPlayerFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        if (fragment.r2lDanmuVisible) {
            fragment.r2lDanmuVisible = false;
        } else {
            fragment.r2lDanmuVisible = true;
        }
        // Shown uses the "normal" drawable and hidden uses the "selected" one, so the selected
        // look marks the off state.
        if (fragment.r2lDanmuVisible) {
            imageView.setImageResource(R.drawable.danmu_setting_scroll_normal);
        } else {
            imageView.setImageResource(R.drawable.danmu_setting_scroll_selected);
        }

        // 滚动弹幕，开启or关闭
        DanmakuGlobalConfig.DEFAULT.setR2LDanmakuVisibility(fragment.r2lDanmuVisible);

        // 存入sp→默认保持这个开关
        SharedPreferences.Editor editor = ApplicationContext.sharepre.edit();
        // commit writes synchronously, so the flag is stored before onClick returns.
        editor.putBoolean("isR2lDanmuVisible", fragment.r2lDanmuVisible);
        editor.commit();
    }
}
