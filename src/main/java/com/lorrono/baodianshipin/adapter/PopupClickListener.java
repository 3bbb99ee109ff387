/*
 * Shows the share dialog for the series and keeps the returned dialog in the adapter so it can be
 * reached later.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.log.ShareDialogManager;

/**
 * 显示分享布局
 */
class PopupClickListener implements View.OnClickListener {

    final SerieDetailAdapter adapter;

    PopupClickListener(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The selected video is shared when there is one; otherwise the series' own video is used.
        if (adapter.currentVideo != null) {
            adapter.dialog = ShareDialogManager.getInstance().showPopupDialog(adapter.activity, adapter.serie, adapter.inflater, adapter.currentVideo);
        } else {
            adapter.dialog = ShareDialogManager.getInstance().showPopupDialog(adapter.activity, adapter.serie, adapter.inflater, adapter.serie.getVideo());
        }
    }
}
