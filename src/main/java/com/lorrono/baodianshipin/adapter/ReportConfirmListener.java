/*
 * Sends a report for the selected comment or reply and then closes the report popup.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.entity.Comment;
import com.lorrono.baodianshipin.entity.ReplyComment;

class ReportConfirmListener implements View.OnClickListener
{
    final SerieDetailAdapter.CommentMenuClickListener holder;

    ReportConfirmListener(SerieDetailAdapter.CommentMenuClickListener holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A negative childIndex means a top-level comment at adapter position minus 5. Otherwise
        // childIndex minus 5 picks the parent comment, and position picks the reply within it.
        if (holder.childIndex < 0) {
            holder.adapter.reportComment("" + ((Comment) holder.adapter.comments.get(holder.position - 5)).getId());
        } else {
            holder.adapter.reportComment("" + ((ReplyComment) ((Comment) holder.adapter.comments.get(holder.childIndex - 5)).getChildrenCommentList().get(holder.position)).getId());
        }
        // The popup closes right after the report call is made.
        holder.adapter.dismissReportPopupWindow();
    }
}
