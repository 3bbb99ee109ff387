package com.lorrono.baodianshipin;

import android.view.View;

/**
 * Hides controlsView of the fragment held by the LiveReceiver.
 */
class ControlsHideRunnable implements Runnable {

    final LiveReceiver handler;

    ControlsHideRunnable(LiveReceiver handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.fragment.controlsView.setVisibility(View.GONE);
    }
}
