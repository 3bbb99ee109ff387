/*
 * Hides the fragment's top tip view each time it runs and changes nothing else.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class HideViewRunnable2 implements Runnable {
    final VideoPlayerFragment fragment;

    HideViewRunnable2(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.topTip.setVisibility(View.GONE);
    }
}
