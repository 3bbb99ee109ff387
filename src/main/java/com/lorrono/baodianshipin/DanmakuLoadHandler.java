/*
 * Shows the result of a danmaku load in the fragment's notice text, choosing the text by the
 * message's what code.
 */
package com.lorrono.baodianshipin;

import android.os.Handler;
import android.os.Message;

class DanmakuLoadHandler extends Handler {

    final VideoPlayerFragment fragment;

    DanmakuLoadHandler(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 means no danmaku were found and 2 means loading succeeded. Any other code leaves
        // the text unchanged.
        switch (msg.what) {
            case 1:
                fragment.loadDanmuNotice.setText("加载弹幕…没有弹幕");
                break;
            case 2:
                fragment.loadDanmuNotice.setText("加载弹幕…成功");
                break;
            default:
                break;
        }
    }
}
