/*
 * Dialog click listener that, whichever button fires it, tells the owning DownloadListAdapter to
 * start the offline download.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.DialogInterface;

class AdapterDialogListener implements DialogInterface.OnClickListener
{
    final DownloadListAdapter owner;

    AdapterDialogListener(DownloadListAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.startOfflineDownload();
    }
}
