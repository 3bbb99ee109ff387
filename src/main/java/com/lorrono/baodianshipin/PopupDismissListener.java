/*
 * Closes the danmaku settings popup on click, but only when it exists and is showing; otherwise
 * the click does nothing.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
    final VideoPlayerFragment fragment;
    PopupDismissListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 弹幕的popup退出
        if (fragment.danmuSettingPopup != null && fragment.danmuSettingPopup.isShowing()) {
            fragment.danmuSettingPopup.dismiss();
        }
    }
}
