/*
 * Hides the top tip shown by NextEpisodeCallback2, reaching the fragment through the callback's
 * parent listener; it is posted there with a 5000 ms delay.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class HideTipRunnable implements Runnable {
    final NextEpisodeCallback2 callback;

    HideTipRunnable(NextEpisodeCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.parent.fragment.topTip.setVisibility(View.GONE);
    }
}
