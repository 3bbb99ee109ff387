/*
 * Drives the live-reminder banner on the project fragment from broadcasts. A hide action removes
 * the banner. A start-live action shows it with the host's name, fills fragment.liveInfo with a
 * new LiveEvent and host UserInfo taken from the intent extras, and posts a ProjectLiveRemindHider
 * that hides the banner 5 seconds later. Other actions are ignored.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class ProjectLiveReceiver extends BroadcastReceiver {
    final ProjectFragment fragment;

    ProjectLiveReceiver(ProjectFragment projectFragment) {
        this.fragment = projectFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")) {
            fragment.liveRemindLayout.setVisibility(View.GONE);
        } else if (action.equals("com.lorrono.baodianshipin.START_LIVE")) {
            fragment.liveRemindLayout.setVisibility(View.VISIBLE);
            fragment.liveRemindHost.setText(intent.getStringExtra("the_host_name"));
            fragment.liveInfo = new LiveEvent();
            fragment.liveInfo.setCid(intent.getStringExtra("live_cid"));
            // serie_id arrives as a string extra; Integer.valueOf throws NumberFormatException
            // when it is missing or not a decimal integer, and by then the banner is already
            // visible.
            fragment.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            fragment.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
            fragment.liveInfo.setLikes(intent.getStringExtra("likes"));
            fragment.liveInfo.setViewers(intent.getStringExtra("viewers"));
            fragment.liveInfo.setStatus(intent.getStringExtra("live_status"));
            fragment.liveInfo.setTitle(intent.getStringExtra("title"));
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(intent.getStringExtra("the_host_id"));
            userInfo.setUserName(intent.getStringExtra("the_host_name"));
            userInfo.setUserImage(intent.getStringExtra("the_host_avatar"));
            fragment.liveInfo.setUser(userInfo);
            // Each broadcast posts its own hide on a new Handler for the current thread's looper.
            // Earlier posts are not cancelled, so the first banner's timer can hide a later one.
            new Handler().postDelayed(new ProjectLiveRemindHider(this), 5000L);
        }
    }
}
