/*
 * Hides the fragment's top tip view when run, so it can be posted to a handler for delayed hiding.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class HideErrorTipRunnable implements Runnable {
    final VideoPlayerFragment fragment;

    HideErrorTipRunnable(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.topTip.setVisibility(View.GONE);
    }
}
