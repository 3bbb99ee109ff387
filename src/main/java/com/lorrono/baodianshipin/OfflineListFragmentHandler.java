/*
 * Opens and closes the "deleting" progress dialog for OfflineListFragment based on message codes.
 * Code 0 shows a non-cancelable spinner, code 1 dismisses it if one exists, and other codes do
 * nothing. Both handled codes log a timestamp under the tag "test".
 */
package com.lorrono.baodianshipin;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lorrono.baodianshipin.log.Logger;

class OfflineListFragmentHandler extends Handler {

    final OfflineListFragment fragment;

    OfflineListFragmentHandler(OfflineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 开启dialog
            case 0:
                Logger.v("test", "-----------" + System.currentTimeMillis());
                // The dialog is built lazily on the fragment's activity and reused, so every later
                // 0 message reshows the same dialog.
                if (fragment.progressDialog == null) {
                    fragment.progressDialog = new ProgressDialog(fragment.activity);
                }
                fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                fragment.progressDialog.setMessage("删除中...");
                // The back button and outside touches cannot close the dialog; only message 1
                // does.
                fragment.progressDialog.setCancelable(false);
                fragment.progressDialog.setCanceledOnTouchOutside(false);
                fragment.progressDialog.show();
                break;
            case 1:
                Logger.v("test", "===========" + System.currentTimeMillis());
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                }
                break;
        }
        super.handleMessage(msg);
    }
}
