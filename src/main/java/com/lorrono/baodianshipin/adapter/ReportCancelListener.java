/*
 * Cancel button of the report popup: it only dismisses the popup and sends no report.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class ReportCancelListener implements View.OnClickListener
{
    final SerieDetailAdapter.CommentMenuClickListener holder;

    ReportCancelListener(SerieDetailAdapter.CommentMenuClickListener holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.dismissReportPopupWindow();
    }
}
