/*
 * Confirm button of the delete popup. It deletes the comment chosen through the comment menu, then
 * closes the delete popup and the report popup.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

/**
 * 删除确认按钮监听
 */
class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteCommentListener listener;

    ConfirmDeleteListener(DeleteCommentListener commentListener) {
        listener = commentListener;
    }

    @Override
    public void onClick(View v) {
        // Both indexes come from the holder that opened the menu; deleteComment decides what they
        // select.
        listener.holder.adapter.deleteComment(listener.holder.position, listener.holder.childIndex);
        listener.holder.adapter.dismissDeletePopupWindow();
        listener.holder.adapter.dismissReportPopupWindow();
    }
}
