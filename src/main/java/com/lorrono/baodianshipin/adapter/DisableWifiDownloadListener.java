/*
 * Dialog button listener that turns off downloads on non-Wi-Fi networks by storing false for
 * "allow_non_wifi_download", then cancels the dialog.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class DisableWifiDownloadListener implements DialogInterface.OnClickListener
{
    final SharedPreferences preferences;
    final DownloadListAdapter owner;

    DisableWifiDownloadListener(DownloadListAdapter owner, SharedPreferences preferences)
    {
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        preferences.edit().putBoolean( "allow_non_wifi_download", false ).commit();
        // cancel() closes the dialog and also triggers any cancel listener set on it, which
        // dismiss() would not.
        dialog.cancel();
    }
}
