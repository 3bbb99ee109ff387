/*
 * Sets the update hint in the settings fragment's updateTipView from an Umeng update check. Status
 * 0 shows a new-version label in #ff7880, status 1 shows an up-to-date label in white, and any
 * other status, or a null view, changes nothing.
 */
package com.lorrono.baodianshipin;

import android.graphics.Color;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateTipListener implements UmengUpdateListener {
    final SettingFragment fragment;

    UpdateTipListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onUpdateReturned(int i, UpdateResponse updateResponse) {
        if (this.fragment.updateTipView != null) {
            switch (i) {
                case 0:
                    this.fragment.updateTipView.setText("有新版本");
                    this.fragment.updateTipView.setTextColor(Color.parseColor("#ff7880"));
                    return;
                case 1:
                    this.fragment.updateTipView.setText("已是最新版本");
                    this.fragment.updateTipView.setTextColor(Color.parseColor("#ffffff"));
                    return;
                default:
                    return;
            }
        }
    }
}
