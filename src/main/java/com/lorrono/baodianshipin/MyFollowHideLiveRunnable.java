/*
 * Hides MyFollowActivity's live reminder layout when run, reaching the activity through the
 * receiver that posted it.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class MyFollowHideLiveRunnable implements Runnable {

    final MyFollowLiveReceiver receiver;

    MyFollowHideLiveRunnable(MyFollowLiveReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.liveRemindLayout.setVisibility(View.GONE);
    }
}
