/*
 * Resumes playback after the mobile-data tip: it hides the tip, shows the portrait and landscape
 * play buttons again and calls play. It reaches the fragment through the NetworkChangeReceiver it
 * holds.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class RetryPlayClickListener implements View.OnClickListener {
    final NetworkChangeReceiver receiver;
    RetryPlayClickListener(NetworkChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        receiver.fragment.mobileConnectTip.setVisibility(View.GONE);
        receiver.fragment.portraitPlayBtn.setVisibility(View.VISIBLE);
        receiver.fragment.landscapeCenterPlayBtn.setVisibility(View.VISIBLE);
        receiver.fragment.play();
    }
}
