/*
 * Confirm button handler for the logout dialog; it starts a SettingLogoutTask, which carries out
 * the logout outside this click.
 */
package com.lorrono.baodianshipin;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    LogoutConfirmListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new SettingLogoutTask(this).execute(new Void[0]);
    }
}
