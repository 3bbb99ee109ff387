/*
 * Hides the live-start reminder of the receiver's activity; LiveStartReceiver2 posts it five
 * seconds after showing the reminder.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class HideLiveRemindRunnable implements Runnable {
	
	final LiveStartReceiver2 receiver;
	
	HideLiveRemindRunnable(LiveStartReceiver2 receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.activity.liveRemindLayout.setVisibility(View.GONE);
	}
}
