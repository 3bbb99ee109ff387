/*
 * Shows or hides a start-live reminder on LiveStarEditMsgActivity in response to two broadcast
 * actions. A START_LIVE broadcast shows the reminder, rebuilds activity.liveInfo from the intent's
 * string extras, including a host UserInfo, and then schedules LiveRemindHideTask.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class LiveStartReceiver extends BroadcastReceiver {
	final LiveStarEditMsgActivity activity;

	LiveStartReceiver(LiveStarEditMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")) {
			activity.remindLayout.setVisibility(View.GONE);
		} else if (action.equals("com.lorrono.baodianshipin.START_LIVE")) {
			activity.remindLayout.setVisibility(View.VISIBLE);
			activity.remindHost.setText(intent.getStringExtra("the_host_name"));
            // A fresh LiveEvent replaces the previous one, so no field from an earlier broadcast
            // carries over.
            activity.liveInfo=new LiveEvent();
			activity.liveInfo.setCid(intent.getStringExtra("live_cid"));
			// serie_id arrives as a string; Integer.valueOf turns "12" into 12 and throws
			// NumberFormatException if the extra is missing or not a number.
			activity.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
			activity.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
			activity.liveInfo.setLikes(intent.getStringExtra("likes"));
			activity.liveInfo.setViewers(intent.getStringExtra("viewers"));
			activity.liveInfo.setStatus(intent.getStringExtra("live_status"));
			activity.liveInfo.setTitle(intent.getStringExtra("title"));
			UserInfo hostUser=new UserInfo();
			hostUser.setUserId(intent.getStringExtra("the_host_id"));
			hostUser.setUserName(intent.getStringExtra("the_host_name"));
			hostUser.setUserImage(intent.getStringExtra("the_host_avatar"));
			activity.liveInfo.setUser(hostUser);
			// The Handler is made on the thread running onReceive, so the hide runs on that
			// thread's looper 5000 ms later; each START_LIVE posts its own task and none is
			// cancelled.
			new Handler().postDelayed(new LiveRemindHideTask(this), 5000);
		}
	}
}
