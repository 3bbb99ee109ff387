/*
 * Handles the two live-reminder broadcasts for a CategoryDetailFragment: the hide action collapses
 * the reminder bar, and the start action shows it, rebuilds the fragment's liveInfo from the
 * intent extras and schedules ControlsHideRunnable five seconds later. Any other action is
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

/**
 * 直播提醒广播接收器
 */
class LiveReceiver extends BroadcastReceiver {

    final CategoryDetailFragment fragment;

    LiveReceiver(CategoryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")) {
            fragment.liveRemindLayout.setVisibility(View.GONE);
        } else if (action.equals("com.lorrono.baodianshipin.START_LIVE")) {
            fragment.liveRemindLayout.setVisibility(View.VISIBLE);
            fragment.liveInfo = new LiveEvent();
            fragment.liveRemindHost.setText(intent.getStringExtra("the_host_name"));

            fragment.liveInfo.setCid(intent.getStringExtra("live_cid"));
            // serie_id arrives as a string; Integer.valueOf throws NumberFormatException if it is
            // missing or not a decimal integer, which leaves liveInfo partly filled while the bar
            // is already visible.
            fragment.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            fragment.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
            fragment.liveInfo.setLikes(intent.getStringExtra("likes"));
            fragment.liveInfo.setViewers(intent.getStringExtra("viewers"));
            fragment.liveInfo.setStatus(intent.getStringExtra("live_status"));
            fragment.liveInfo.setTitle(intent.getStringExtra("title"));
            // The host's id, name and avatar are grouped into a UserInfo that is attached to the
            // event.
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(intent.getStringExtra("the_host_id"));
            userInfo.setUserName(intent.getStringExtra("the_host_name"));
            userInfo.setUserImage(intent.getStringExtra("the_host_avatar"));
            fragment.liveInfo.setUser(userInfo);
            // A new Handler binds to the looper of the thread running onReceive, so
            // ControlsHideRunnable runs on that thread after 5000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new ControlsHideRunnable(this), 5000);
        }
    }
}
