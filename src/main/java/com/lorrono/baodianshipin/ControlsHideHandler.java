/*
 * Hides the player's overlay controls on each message: the portrait and landscape control groups,
 * the format popup when showing, and the touch volume and brightness indicators.
 */
package com.lorrono.baodianshipin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ControlsHideHandler extends Handler {

    final VideoPlayerFragment fragment;

    ControlsHideHandler(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what is never checked, so any message sent to this handler hides everything.
        fragment.portraitViews.setVisibility(View.GONE);
        fragment.landscapeViews.setVisibility(View.GONE);
        if (fragment.formatPopup != null && fragment.formatPopup.isShowing()) {
            fragment.formatPopup.dismiss();
        }
        fragment.touchVolumeLayout.setVisibility(View.GONE);
        fragment.touchBrightnessLayout.setVisibility(View.GONE);
    }
}
