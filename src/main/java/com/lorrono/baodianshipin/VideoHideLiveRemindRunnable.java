/*
 * Hides the video fragment's live-start reminder; VideoLiveStartReceiver posts it five seconds
 * after showing the reminder.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class VideoHideLiveRemindRunnable implements Runnable {
	
	final VideoLiveStartReceiver receiver;
	
	VideoHideLiveRemindRunnable(VideoLiveStartReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.fragment.liveRemindLayout.setVisibility(View.GONE);
	}
}
