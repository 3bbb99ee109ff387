/*
 * When run, hides the live-start reminder bar of the receiver's activity; the receiver posts it
 * five seconds after showing that bar.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class FollowMeHideRunnable implements Runnable {

    final FollowMeStartLiveReceiver receiver;

    FollowMeHideRunnable(FollowMeStartLiveReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.liveRemindLayout.setVisibility(View.GONE);
    }
}
