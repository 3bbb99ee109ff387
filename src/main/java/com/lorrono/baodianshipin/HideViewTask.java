package com.lorrono.baodianshipin;

import android.view.View;

class HideViewTask implements Runnable {
	final LiveRemindReceiver hideViewTask;

	HideViewTask(LiveRemindReceiver hideViewTask) {
		this.hideViewTask = hideViewTask;
	}

	@Override
	public void run() {
		// The field holds the receiver; the title view is reached through its activity.
		hideViewTask.activity.titleView.setVisibility(View.GONE);
	}
}
