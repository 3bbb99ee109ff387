/*
 * Handles two toggles on the live video screen, picked by view id. The start/end toggle starts the
 * live when checked and shows endRemindLayout when unchecked. The show/hide toggle flips the input
 * bar, the praise and history buttons and the start/end toggle together.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.widget.CompoundButton;

class LiveToggleListener implements CompoundButton.OnCheckedChangeListener {
	final LiveVideoActivity activity;

	LiveToggleListener(LiveVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.live_start_end:
			if (activity.startEndCheck.isChecked()) {
				activity.startOrStopLive(true);
			} else {
				activity.endRemindLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.live_show_hide_all:
			// The input bar's current visibility decides which way the group flips, not isChecked.
			if (activity.inputBar.getVisibility() == View.VISIBLE) {
				activity.inputBar.setVisibility(View.GONE);
				activity.praiseBtn.setVisibility(View.GONE);
				activity.historyBtn.setVisibility(View.GONE);
				activity.startEndCheck.setVisibility(View.GONE);
			} else {
				activity.inputBar.setVisibility(View.VISIBLE);
				activity.praiseBtn.setVisibility(View.VISIBLE);
				activity.historyBtn.setVisibility(View.VISIBLE);
				// The start/end toggle comes back only while isLive is set; otherwise it stays
				// hidden.
				if (activity.isLive) {
					activity.startEndCheck.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

}
