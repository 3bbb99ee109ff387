package com.lorrono.baodianshipin;

import android.view.View;

class HideViewTask implements Runnable {
	final LiveRemindReceiver hideViewTask;

	HideViewTask(LiveRemindReceiver hideViewTask) {
		this.hideViewTask = hideViewTask;
	}

	@Override
	public void run() {
		// The field holds the receiver; the live reminder strip is reached through its activity.
		hideViewTask.activity.liveRemindLayout.setVisibility(View.GONE);
	}
}
