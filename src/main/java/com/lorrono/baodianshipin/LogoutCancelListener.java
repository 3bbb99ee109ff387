/*
 * Cancel button handler for the logout confirmation dialog; it only cancels the dialog, so nothing
 * about the login changes.
 */
package com.lorrono.baodianshipin;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    LogoutCancelListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
