/*
 * Reacts to a manual update check from the Umeng update agent. Status 0 opens the update dialog
 * for the response. Statuses 1, 2 and 3 show toasts saying the app is up to date, that there is no
 * Wi-Fi, or that the check timed out. Any other status does nothing.
 */
package com.lorrono.baodianshipin;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateCheckListener implements UmengUpdateListener {
    final SettingFragment fragment;

    UpdateCheckListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onUpdateReturned(int i, UpdateResponse updateResponse) {
        switch (i) {
            case 0:
                UmengUpdateAgent.showUpdateDialog(this.fragment.activity, updateResponse);
                return;
            case 1:
                // The 0 passed to makeText is Toast.LENGTH_SHORT.
                Toast.makeText(this.fragment.activity, "已是最新版本", 0).show();
                return;
            case 2:
                Toast.makeText(this.fragment.activity, "没有wifi连接， 只在wifi下更新", 0).show();
                return;
            case 3:
                Toast.makeText(this.fragment.activity, "超时", 0).show();
                return;
            default:
                return;
        }
    }
}
