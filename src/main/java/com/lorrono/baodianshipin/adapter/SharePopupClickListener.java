/*
 * Opens the share popup by calling the adapter's showPopupDialog.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class SharePopupClickListener implements View.OnClickListener {

    final SerieDetailAdapter adapter;

    SharePopupClickListener(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.showPopupDialog();
    }
}
