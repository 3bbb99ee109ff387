/*
 * Hides the fragment's historyLayout view when run; it touches a view, so it must run on the UI
 * thread.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final VideoPlayerFragment fragment;

    HideLoadingRunnable(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.historyLayout.setVisibility(View.GONE);
    }
}
