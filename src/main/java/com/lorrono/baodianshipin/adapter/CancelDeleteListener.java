/*
 * Cancel button of the delete-comment popup. It closes the delete popup and the report popup and
 * leaves the comment untouched.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

/**
 * 删除取消按钮监听
 */
class CancelDeleteListener implements View.OnClickListener {

    /**
     * Kept only to reach its holder's adapter when the button is clicked.
     */
    final DeleteCommentListener listener;

    CancelDeleteListener(DeleteCommentListener commentListener) {
        listener = commentListener;
    }

    @Override
    public void onClick(View v) {
        listener.holder.adapter.dismissDeletePopupWindow();
        listener.holder.adapter.dismissReportPopupWindow();
    }
}
