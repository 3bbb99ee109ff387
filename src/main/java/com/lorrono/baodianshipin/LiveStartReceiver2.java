/*
 * Drives the live-start reminder on UserAgreementActivity from two broadcast actions. One hides
 * the reminder layout; the other shows it, fills in the host name, rebuilds the activity's
 * currentLive from intent extras and schedules HideLiveRemindRunnable. Any other action is
 * ignored.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class LiveStartReceiver2 extends BroadcastReceiver {
	
	final UserAgreementActivity activity;
	
	LiveStartReceiver2(UserAgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is compared by calling equals on it, so the intent must carry an action.
		String action = intent.getAction();
		if (action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")) {
			activity.liveRemindLayout.setVisibility(View.GONE);
		} else if (action.equals("com.lorrono.baodianshipin.START_LIVE")) {
			activity.liveRemindLayout.setVisibility(View.VISIBLE);
			activity.liveRemindHost.setText(intent
					.getStringExtra("the_host_name"));
			// A fresh LiveEvent replaces the previous one on every START_LIVE broadcast, so the
			// reminder refers to the latest live.
			activity.currentLive = new LiveEvent();
			activity.currentLive.setCid(intent.getStringExtra("live_cid"));
			activity.currentLive.setSeriesId(Integer.valueOf(intent
					.getStringExtra("serie_id")));
			activity.currentLive.setIamgeUrl(intent
					.getStringExtra("default_image"));
			activity.currentLive.setLikes(intent.getStringExtra("likes"));
			activity.currentLive.setViewers(intent.getStringExtra("viewers"));
			activity.currentLive.setStatus(intent.getStringExtra("live_status"));
			activity.currentLive.setTitle(intent.getStringExtra("title"));

			UserInfo userInfo = new UserInfo();
			userInfo.setUserId(intent.getStringExtra("the_host_id"));
			userInfo.setUserName(intent.getStringExtra("the_host_name"));
			userInfo.setUserImage(intent.getStringExtra("the_host_avatar"));
			activity.currentLive.setUser(userInfo);
			
			// The Handler binds to the thread running onReceive and hides the reminder after 5000
			// ms; a HIDE broadcast in between hides it sooner.
			new Handler().postDelayed(new HideLiveRemindRunnable(LiveStartReceiver2.this), 5000);
		} 
	}
}
