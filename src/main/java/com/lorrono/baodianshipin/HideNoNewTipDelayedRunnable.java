/*
 * Hides the fragment's top tip. ClickActionHandler posts it 5 seconds after the "no newer video"
 * message shown for an empty episode list.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class HideNoNewTipDelayedRunnable implements Runnable {
    final ClickActionHandler handler;

    HideNoNewTipDelayedRunnable(ClickActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.clickListener.fragment.topTip.setVisibility(View.GONE);
    }
}
