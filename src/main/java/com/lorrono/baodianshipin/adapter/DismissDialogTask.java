/*
 * Runnable that closes the owning adapter's progress dialog only if one exists and is showing. It
 * can therefore be posted at any time without failing on a missing or already closed dialog.
 */
package com.lorrono.baodianshipin.adapter;

class DismissDialogTask implements Runnable
{
    final DownloadListAdapter owner;

    DismissDialogTask(DownloadListAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.progressDialog != null && owner.progressDialog.isShowing())
        {
            owner.progressDialog.dismiss();
        }
    }
}
