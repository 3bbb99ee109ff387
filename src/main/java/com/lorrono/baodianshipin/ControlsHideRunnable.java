package com.lorrono.baodianshipin;

import android.view.View;

/**
 * Hides the live reminder of the fragment held by the LiveReceiver.
 */
class ControlsHideRunnable implements Runnable {

    final LiveReceiver handler;

    ControlsHideRunnable(LiveReceiver handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.fragment.liveRemindLayout.setVisibility(View.GONE);
    }
}
