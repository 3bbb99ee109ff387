/*
 * Shows or hides the fragment's load-timeout notice in response to messages. The visibility change
 * runs on the thread of this handler's looper.
 */
package com.lorrono.baodianshipin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoadingIndicatorHandler extends Handler {

    final VideoPlayerFragment fragment;

    LoadingIndicatorHandler(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 shows the notice and code 2 hides it. Other codes are ignored.
        switch (msg.what) {
            case 1:
                fragment.loadTimeoutNotice.setVisibility(View.VISIBLE);
                break;
            case 2:
                fragment.loadTimeoutNotice.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
