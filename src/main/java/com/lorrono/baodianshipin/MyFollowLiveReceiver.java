/*
 * Drives MyFollowActivity's live-start reminder from broadcasts. A hide action collapses the
 * layout at once. A start-live action shows the layout with the host's name, rebuilds liveInfo and
 * its UserInfo from the intent's string extras, and posts a MyFollowHideLiveRunnable that
 * collapses the layout again after 5000 ms.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class MyFollowLiveReceiver extends BroadcastReceiver {

    final MyFollowActivity activity;

    MyFollowLiveReceiver(MyFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // action.equals(...) throws NullPointerException on an intent without an action. Other
        // actions are ignored.
        if (action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")) {
            activity.liveRemindLayout.setVisibility(View.GONE);
        } else if (action.equals("com.lorrono.baodianshipin.START_LIVE")) {
            activity.liveRemindLayout.setVisibility(View.VISIBLE);
            activity.liveRemindHost.setText(intent.getStringExtra("the_host_name"));
            activity.liveInfo = new LiveEvent();
            activity.liveInfo.setCid(intent.getStringExtra("live_cid"));
            // A missing or non-numeric serie_id throws NumberFormatException after the layout is
            // already visible.
            activity.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            activity.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
            activity.liveInfo.setLikes(intent.getStringExtra("likes"));
            activity.liveInfo.setViewers(intent.getStringExtra("viewers"));
            activity.liveInfo.setStatus(intent.getStringExtra("live_status"));
            activity.liveInfo.setTitle(intent.getStringExtra("title"));
            UserInfo info = new UserInfo();
            info.setUserId(intent.getStringExtra("the_host_id"));
            info.setUserName(intent.getStringExtra("the_host_name"));
            info.setUserImage(intent.getStringExtra("the_host_avatar"));
            activity.liveInfo.setUser(info);
            // Pending hides are not cancelled. A second START_LIVE sent 3 s after the first is
            // hidden 2 s later by the first runnable.
            new Handler().postDelayed(new MyFollowHideLiveRunnable(MyFollowLiveReceiver.this), 5000);
        }
    }
}
