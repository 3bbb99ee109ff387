/*
 * Broadcast receiver that drives the live-remind bar of an AboutActivity. A hide action only hides
 * the bar. A start action shows the bar, rebuilds activity.liveInfo and its host from the intent
 * extras, and posts a task that runs five seconds later.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class LiveRemindReceiver extends BroadcastReceiver {

		final AboutActivity activity;

		LiveRemindReceiver(AboutActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();    // 抛出的语句中带的action
			if (action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")) {
				activity.liveRemindLayout.setVisibility(View.GONE);
			} else if (action.equals("com.lorrono.baodianshipin.START_LIVE")) {
				activity.liveRemindLayout.setVisibility(View.VISIBLE);
				// The host name extra is used twice: once for the bar's text and once for the host
				// UserInfo built below.
				activity.liveRemindHost.setText(intent.getStringExtra("the_host_name"));

				// Each start broadcast replaces liveInfo with a new object, so the newest
				// broadcast always wins.
				activity.liveInfo = new LiveEvent();
				activity.liveInfo.setCid(intent.getStringExtra("live_cid"));
				// serie_id arrives as a string and is parsed to an int here, so it must hold
				// digits: "42" becomes 42.
				activity.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
				activity.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
				activity.liveInfo.setLikes(intent.getStringExtra("likes"));
				activity.liveInfo.setViewers(intent.getStringExtra("viewers"));
				activity.liveInfo.setStatus(intent.getStringExtra("live_status"));
				activity.liveInfo.setTitle(intent.getStringExtra("title"));
				UserInfo host = new UserInfo();
				host.setUserId(intent.getStringExtra("the_host_id"));
				host.setUserName(intent.getStringExtra("the_host_name"));
				host.setUserImage(intent.getStringExtra("the_host_avatar"));
				activity.liveInfo.setUser(host);

				//直播5秒后提示条自动消失
				new Handler().postDelayed(new HideViewTask(this), 5000);
			}
		}
	}
