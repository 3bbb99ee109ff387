/*
 * Hides the fragment's top tip. NextEpisodeCallback posts it 5 seconds after more episodes were
 * loaded but none was found at the requested index.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class HideNoNewTipInCallbackRunnable implements Runnable {

    final NextEpisodeCallback callback;

    HideNoNewTipInCallbackRunnable(NextEpisodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.handler.clickListener.fragment.topTip.setVisibility(View.GONE);
    }
}
