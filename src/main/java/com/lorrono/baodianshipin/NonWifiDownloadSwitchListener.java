/*
 * Passes the non-Wi-Fi download switch's new checked state to the settings fragment through
 * SettingFragment.access$3200: true when the switch is checked, false when it is not.
 */
package com.lorrono.baodianshipin;

import android.widget.CompoundButton;

class NonWifiDownloadSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingFragment fragment;

    NonWifiDownloadSwitchListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            SettingFragment.access$3200(this.fragment, true);
        } else {
            SettingFragment.access$3200(this.fragment, false);
        }
    }
}
