package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Hides the mine tab's red point on dismissMine, and shows, hides or relabels the top edit control
 * on isShowTopEditTV.
 */
class MainFragmentReceiver extends BroadcastReceiver {

	final MainFragmentActivity activity;

	MainFragmentReceiver(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.lorrono.baodianshipin.dismissMine".equals(action)) {
			activity.mineRedPoint.setVisibility(View.GONE);
		} else if ("com.lorrono.baodianshipin.isShowTopEditTV".equals(action)) {
			boolean show = intent.getBooleanExtra("isShowTopEditTV", false);
			activity.topEditTV.setVisibility(show ? View.VISIBLE : View.GONE);
			// Sent with "编辑" when a page left edit mode by itself.
			String text = intent.getStringExtra("topEditTV");
			if (text != null) {
				activity.topEditTV.setText(text);
				if ("编辑".equals(text)) {
					// The page's editing ended: the mine pages unlock.
					activity.sendBottomEdit(false);
				}
			}
		}
	}
}
