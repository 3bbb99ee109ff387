/*
 * Toggles bottom-fixed danmaku. Each click flips fragment.bottomDanmuVisible and swaps the button
 * icon to match. It then applies the new flag to the shared DanmakuGlobalConfig.DEFAULT and saves
 * it under "isBottomDanmuVisible".
 */
package com.lorrono.baodianshipin;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;

class BottomDanmuToggleListener implements View.OnClickListener {
    final ImageView imageView;
    final VideoPlayerFragment fragment;

    BottomDanmuToggleListener(VideoPlayerFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so every later step reads the new value and never the old
        // one.
        if (fragment.bottomDanmuVisible) {
            fragment.bottomDanmuVisible = false;
        } else {
            fragment.bottomDanmuVisible = true;
        }
        // Shown uses the "normal" drawable and hidden uses the "selected" one, so the selected
        // look marks the off state.
        if (fragment.bottomDanmuVisible) {
            imageView.setImageResource(R.drawable.danmu_setting_bottom_normal);
        } else {
            imageView.setImageResource(R.drawable.danmu_setting_bottom_selected);
        }

        // 底部弹幕，开启or关闭
        DanmakuGlobalConfig.DEFAULT.setFBDanmakuVisibility(fragment.bottomDanmuVisible);

        // 存入sp→默认保持这个开关
        SharedPreferences.Editor editor = ApplicationContext.sharepre.edit();
        // commit writes synchronously, so the flag is stored before onClick returns.
        editor.putBoolean("isBottomDanmuVisible", fragment.bottomDanmuVisible);
        editor.commit();
    }
}
