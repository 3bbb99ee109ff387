/*
 * Turns push notifications on or off from a settings switch. It saves the chosen state first, then
 * starts or stops the Baidu push service using the application context.
 */
package com.lorrono.baodianshipin;

import android.widget.CompoundButton;

import com.baidu.android.pushservice.PushManager;
import com.lorrono.baodianshipin.log.CommonUtils;

class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingFragment fragment;

    PushSwitchListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            CommonUtils.savePushState(true);
            PushManager.startWork(this.fragment.activity.getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
            // The return keeps the stop branch below from running right after push has been
            // started.
            return;
        }
        CommonUtils.savePushState(false);
        PushManager.stopWork(this.fragment.activity.getApplicationContext());
    }
}
