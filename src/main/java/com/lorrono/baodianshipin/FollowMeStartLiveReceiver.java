/*
 * Handles two broadcasts about a followed host going live. One hides the reminder bar. The other
 * shows the bar with the host's name, builds a LiveEvent with its UserInfo from the intent extras
 * into the activity's currentLive, and schedules the bar to hide after five seconds. Each start
 * broadcast replaces currentLive.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class FollowMeStartLiveReceiver extends BroadcastReceiver {

    final FollowMeActivity activity;

    FollowMeStartLiveReceiver(FollowMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
	    /*关注我的开始直播广播通知*/
        if(action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")){
            activity.liveRemindLayout.setVisibility(View.GONE);
        }else if(action.equals("com.lorrono.baodianshipin.START_LIVE")){//关注人开播通知
            activity.liveRemindLayout.setVisibility(View.VISIBLE);
            activity.liveHostName.setText(intent.getStringExtra("the_host_name"));
            activity.currentLive = new LiveEvent();
            activity.currentLive.setCid(intent.getStringExtra("live_cid"));
            // serie_id arrives as a string extra and must parse as an integer, or Integer.valueOf
            // throws NumberFormatException.
            activity.currentLive.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            activity.currentLive.setIamgeUrl(intent.getStringExtra("default_image"));
            activity.currentLive.setLikes(intent.getStringExtra("likes"));
            activity.currentLive.setViewers(intent.getStringExtra("viewers"));
            activity.currentLive.setStatus(intent.getStringExtra("live_status"));
            activity.currentLive.setTitle(intent.getStringExtra("title"));

            UserInfo user = new UserInfo();
            user.setUserId(intent.getStringExtra("the_host_id"));
            user.setUserName(intent.getStringExtra("the_host_name"));
            user.setUserImage(intent.getStringExtra("the_host_avatar"));
            activity.currentLive.setUser(user);

            //5秒后隐藏跳转布局
            Handler handler = new Handler();
            // The new Handler is bound to the looper of the thread running onReceive. Posts are
            // never removed, so with two broadcasts 3 seconds apart the bar hides 5 seconds after
            // the first one.
            handler.postDelayed(new FollowMeHideRunnable(this),5000);
        }
    }
}
