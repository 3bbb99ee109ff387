/*
 * Cancel button handler for the clear-cache confirmation dialog; it only cancels the dialog and
 * leaves every cache untouched.
 */
package com.lorrono.baodianshipin;

import android.content.DialogInterface;

class ClearCacheCancelListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    ClearCacheCancelListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
