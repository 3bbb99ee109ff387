/*
 * Cancel button of the resend dialog. It closes the dialog and shows a cancelled toast, and the
 * failed message stays in the list.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class CancelSendListener implements View.OnClickListener {
	final ChatMsgAdapter.SendAgainDialog holder;

	CancelSendListener(ChatMsgAdapter.SendAgainDialog holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.adapter.dismissSendDialog();
		ToastUtil.showToast(holder.adapter.activity, "已取消");
	}
}
