/*
 * Drives the live-reminder banner on the search fragment from broadcasts. A hide action removes
 * the banner. A start-live action shows it with the host's name, copies the live details and host
 * info from the intent extras into a new LiveEvent held in fragment.currentLive, and uses a
 * SearchLiveRemindHider to hide the banner 5 seconds later. Other actions are ignored.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class SearchLiveReceiver extends BroadcastReceiver {
    final SearchFragment fragment;

    SearchLiveReceiver(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")) {
            this.fragment.liveRemindLayout.setVisibility(View.GONE);
        } else if (action.equals("com.lorrono.baodianshipin.START_LIVE")) {
            this.fragment.liveRemindLayout.setVisibility(View.VISIBLE);
            this.fragment.liveRemindHost.setText(intent.getStringExtra("the_host_name"));
            this.fragment.currentLive = new LiveEvent();
            this.fragment.currentLive.setCid(intent.getStringExtra("live_cid"));
            // Integer.valueOf throws NumberFormatException when serie_id is missing or not a
            // decimal integer, which leaves currentLive only partly filled.
            this.fragment.currentLive.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            this.fragment.currentLive.setIamgeUrl(intent.getStringExtra("default_image"));
            this.fragment.currentLive.setLikes(intent.getStringExtra("likes"));
            this.fragment.currentLive.setViewers(intent.getStringExtra("viewers"));
            this.fragment.currentLive.setStatus(intent.getStringExtra("live_status"));
            this.fragment.currentLive.setTitle(intent.getStringExtra("title"));
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(intent.getStringExtra("the_host_id"));
            userInfo.setUserName(intent.getStringExtra("the_host_name"));
            userInfo.setUserImage(intent.getStringExtra("the_host_avatar"));
            this.fragment.currentLive.setUser(userInfo);
            // A new Handler is created for every broadcast and earlier posts are not cancelled.
            new Handler().postDelayed(new SearchLiveRemindHider(this), 5000L);
        }
    }
}
