/*
 * Opens the adapter's resend dialog for one chat row, using the adapter's activity and inflater.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class SendDialogClickListener implements View.OnClickListener {
	final ChatMsgAdapter adapter;
	/**
	 * Fixed when the listener is created for a row.
	 */
	final int position;

	SendDialogClickListener(ChatMsgAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.showSendDialog(adapter.activity, position, adapter.inflater);
	}
}
