/*
 * Hides the fragment's top tip. ClickActionHandler posts it 5 seconds after finding no earlier
 * episode to play.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class HideNoNewTipRunnable implements Runnable {

    final ClickActionHandler handler;

    HideNoNewTipRunnable(ClickActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.clickListener.fragment.topTip.setVisibility(View.GONE);
    }
}
