/*
 * Drives the live-start reminder on VideoFragment from two broadcast actions. One hides the
 * reminder layout at once. The other, only while the fragment is maximized, shows the reminder
 * with the host name, rebuilds currentLive from intent extras and schedules
 * VideoHideLiveRemindRunnable. Other actions are ignored.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class VideoLiveStartReceiver extends BroadcastReceiver {

	final VideoFragment fragment;
	
	VideoLiveStartReceiver(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")) {
			fragment.liveRemindLayout.setVisibility(View.GONE);
		} else if (action.equals("com.lorrono.baodianshipin.START_LIVE")) {
			// While the fragment is minimized, a START_LIVE broadcast is dropped entirely, so
			// currentLive keeps its previous value.
			if (fragment.isMaximized()) {
				fragment.liveRemindLayout.setVisibility(View.VISIBLE);
				fragment.liveRemindHost.setText(intent
						.getStringExtra("the_host_name"));
				fragment.currentLive = new LiveEvent();
				fragment.currentLive.setCid(intent.getStringExtra("live_cid"));
				fragment.currentLive.setSeriesId(Integer.valueOf(intent
						.getStringExtra("serie_id")));
				fragment.currentLive.setIamgeUrl(intent
						.getStringExtra("default_image"));
				fragment.currentLive.setLikes(intent.getStringExtra("likes"));
				fragment.currentLive.setViewers(intent
						.getStringExtra("viewers"));
				fragment.currentLive.setStatus(intent
						.getStringExtra("live_status"));
				fragment.currentLive.setTitle(intent.getStringExtra("title"));

				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(intent.getStringExtra("the_host_id"));
				userInfo.setUserName(intent.getStringExtra("the_host_name"));
				userInfo.setUserImage(intent.getStringExtra("the_host_avatar"));
				fragment.currentLive.setUser(userInfo);

				// A new Handler bound to the thread running onReceive hides the reminder after
				// 5000 ms, even if a newer broadcast showed it again in the meantime.
				new Handler().postDelayed(new VideoHideLiveRemindRunnable(VideoLiveStartReceiver.this), 5000);
			}
		}
	}
}
