/*
 * Hides the start-live reminder layout on the receiver's activity. LiveStartReceiver posts this
 * task five seconds after showing that layout.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class LiveRemindHideTask implements Runnable {
	final LiveStartReceiver receiver;

	LiveRemindHideTask(LiveStartReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.activity.remindLayout.setVisibility(View.GONE);
	}
}
