/*
 * Hides OfflineFragment's live reminder layout when run, reaching the fragment through the
 * receiver that posted it.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class OfflineFragmentHideLiveRunnable implements Runnable {

    final OfflineFragmentReceiver receiver;

    OfflineFragmentHideLiveRunnable(OfflineFragmentReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.fragment.liveRemindLayout.setVisibility(View.GONE);
    }
}
