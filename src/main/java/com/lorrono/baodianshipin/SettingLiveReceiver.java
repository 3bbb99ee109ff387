/*
 * Handles three broadcasts for the settings fragment. A hide action removes the live-reminder
 * banner. A start-live action shows the banner with the host's name, builds fragment.liveBroadcast
 * as a LiveEvent with host UserInfo from the intent extras, and hides the banner again 5 seconds
 * later. A cache-URL edit action refreshes the cache URL text. Other actions are ignored.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class SettingLiveReceiver extends BroadcastReceiver {
    final SettingFragment fragment;

    SettingLiveReceiver(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")) {
            this.fragment.liveRemindLayout.setVisibility(View.GONE);
        } else if (action.equals("com.lorrono.baodianshipin.START_LIVE")) {
            this.fragment.liveRemindLayout.setVisibility(View.VISIBLE);
            this.fragment.liveRemindHostView.setText(intent.getStringExtra("the_host_name"));
            this.fragment.liveBroadcast = new LiveEvent();
            this.fragment.liveBroadcast.setCid(intent.getStringExtra("live_cid"));
            // Integer.valueOf throws NumberFormatException when serie_id is missing or not a
            // decimal integer, which leaves liveBroadcast only partly filled.
            this.fragment.liveBroadcast.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            this.fragment.liveBroadcast.setIamgeUrl(intent.getStringExtra("default_image"));
            this.fragment.liveBroadcast.setLikes(intent.getStringExtra("likes"));
            this.fragment.liveBroadcast.setViewers(intent.getStringExtra("viewers"));
            this.fragment.liveBroadcast.setStatus(intent.getStringExtra("live_status"));
            this.fragment.liveBroadcast.setTitle(intent.getStringExtra("title"));
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(intent.getStringExtra("the_host_id"));
            userInfo.setUserName(intent.getStringExtra("the_host_name"));
            userInfo.setUserImage(intent.getStringExtra("the_host_avatar"));
            this.fragment.liveBroadcast.setUser(userInfo);
            // The hide is posted on the fragment's shared handler, so it runs on whatever looper
            // that handler is bound to. Earlier posts are not cancelled.
            this.fragment.handler.postDelayed(new SettingLiveRemindHider(this), 5000L);
        } else if (action.equals("com.lorrono.baodianshipin.EDIT_CACHE_URL")) {
            this.fragment.updateCacheUrlText();
        }
    }
}
