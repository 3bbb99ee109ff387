/*
 * Opens the delete-confirm popup for a comment. It inflates the popup layout and wires the confirm
 * and cancel buttons to listeners that reach back through this object to the holder. It then asks
 * the adapter to show the popup at the comment's views.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrono.baodianshipin.R;

/**
 * 删除按钮监听
 */
class DeleteCommentListener implements View.OnClickListener {
	final SerieDetailAdapter.CommentMenuClickListener holder;

	DeleteCommentListener(SerieDetailAdapter.CommentMenuClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		View popupview = LayoutInflater.from(holder.adapter.activity).inflate(R.layout.comment_delete, null);
		TextView sure = (TextView) popupview.findViewById(R.id.comment_sure);
		TextView cancle = (TextView) popupview.findViewById(R.id.comment_cancle);
		// Both listeners keep this object so they can read the holder's adapter, position and
		// child index when clicked.
		sure.setOnClickListener(new ConfirmDeleteListener(this));
		cancle.setOnClickListener(new CancelDeleteListener(this));
		// The anchor and parent views are passed so the adapter can place the popup against the
		// comment.
		holder.adapter.showDeletePopupWindow(popupview, holder.anchorView, holder.parentView);
	}
}
