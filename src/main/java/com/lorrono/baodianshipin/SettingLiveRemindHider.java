/*
 * Runnable posted by SettingLiveReceiver that hides the settings fragment's live-reminder layout
 * once the delay has passed.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class SettingLiveRemindHider implements Runnable {
    final SettingLiveReceiver receiver;

    SettingLiveRemindHider(SettingLiveReceiver settingLiveReceiver) {
        this.receiver = settingLiveReceiver;
    }

    @Override
    public void run() {
        this.receiver.fragment.liveRemindLayout.setVisibility(View.GONE);
    }
}
