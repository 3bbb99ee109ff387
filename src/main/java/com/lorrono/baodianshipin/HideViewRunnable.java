/*
 * Runnable that, when run, hides the live-remind bar of its receiver's activity.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class HideViewRunnable implements Runnable {
		final EditCacheLiveReceiver owner;

		HideViewRunnable(EditCacheLiveReceiver liveReceiver) {
		    owner = liveReceiver;
        }

		@Override
		public void run() {
            owner.activity.liveRemindLayout.setVisibility(View.GONE);
        }

    }
