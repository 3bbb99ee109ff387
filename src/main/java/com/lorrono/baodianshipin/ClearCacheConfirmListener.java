/*
 * Confirm button handler for the clear-cache dialog; it starts a ClearCacheTask so the deletion
 * runs off the click handler.
 */
package com.lorrono.baodianshipin;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    ClearCacheConfirmListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new ClearCacheTask(this).execute(new Void[0]);
    }
}
