/*
 * Copies the text of the comment view the menu was opened on to the system clipboard, then closes
 * the popup.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * 复制评论按钮监听
 */
class CopyCommentListener implements View.OnClickListener {
	final SerieDetailAdapter.CommentMenuClickListener holder;

	CopyCommentListener(SerieDetailAdapter.CommentMenuClickListener holder) {
		this.holder = holder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// setText on ClipboardManager is deprecated in favour of setPrimaryClip, hence the
		// suppressed warning; it stores plain text only.
		ClipboardManager clipboardManager = (ClipboardManager) holder.adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies whatever the anchor TextView shows at tap time.
		clipboardManager.setText(holder.anchorView.getText().toString());
		holder.adapter.dismissReportPopupWindow();
	}
}
