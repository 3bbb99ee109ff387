/*
 * Closes the block-user dialog and shows a cancelled toast, without sending any request.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class CancelBlockListener implements View.OnClickListener {
	/**
	 * Only the holder's adapter is used here.
	 */
	final ChatMsgAdapter.ShieldingUserDialog holder;

	CancelBlockListener(ChatMsgAdapter.ShieldingUserDialog holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.adapter.dismissShieldingUserDialog();
		ToastUtil.showToast(holder.adapter.activity, "已取消");
	}
}
