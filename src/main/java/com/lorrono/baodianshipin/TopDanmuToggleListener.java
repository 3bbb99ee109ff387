/*
 * Toggles top-fixed danmaku. Each click flips fragment.topDanmuVisible and swaps the icon. It then
 * applies the flag to DanmakuGlobalConfig.DEFAULT and saves it under "isTopDanmuVisible".
 */
package com.lorrono.baodianshipin;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;

class TopDanmuToggleListener implements View.OnClickListener {
    final ImageView imageView;
    final VideoPlayerFragment fragment;

    TopDanmuToggleListener(VideoPlayerFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        if (fragment.topDanmuVisible) {
            fragment.topDanmuVisible = false;
        } else {
            fragment.topDanmuVisible = true;
        }
        // Shown uses the "normal" drawable and hidden uses the "selected" one. After a click, the
        // config and the saved value always match the icon.
        if (fragment.topDanmuVisible) {
            imageView.setImageResource(R.drawable.danmu_setting_top_normal);
        } else {
            imageView.setImageResource(R.drawable.danmu_setting_top_selected);
        }

        // 顶部弹幕，开启or关闭
        DanmakuGlobalConfig.DEFAULT.setFTDanmakuVisibility(fragment.topDanmuVisible);

        // 存入sp→默认保持这个开关
        SharedPreferences.Editor editor = ApplicationContext.sharepre.edit();
        // commit writes synchronously, so the flag is stored before onClick returns.
        editor.putBoolean("isTopDanmuVisible", fragment.topDanmuVisible);
        editor.commit();
    }
}
