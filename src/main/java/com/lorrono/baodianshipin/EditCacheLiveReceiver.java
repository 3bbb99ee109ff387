/*
 * Same two-action live broadcast handling as for the contact screen, applied to
 * EditCacheUrlActivity. The hide action collapses the live-remind banner. The start action shows
 * it with the host name, rebuilds the activity's liveInfo from the extras, and posts
 * HideViewRunnable to run five seconds later.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class EditCacheLiveReceiver extends BroadcastReceiver
{
    final EditCacheUrlActivity activity;

    EditCacheLiveReceiver(EditCacheUrlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND"))
        {
            activity.liveRemindLayout.setVisibility(View.GONE);
        }
        else if(action.equals("com.lorrono.baodianshipin.START_LIVE"))
        {
            activity.liveRemindLayout.setVisibility(View.VISIBLE);

            activity.liveRemindHost.setText(intent.getStringExtra("the_host_name"));

            // Each start broadcast replaces liveInfo outright rather than updating the previous
            // event.
            activity.liveInfo = new LiveEvent();

            activity.liveInfo.setCid(intent.getStringExtra("live_cid"));
            // A missing or non-numeric "serie_id" makes Integer.valueOf throw
            // NumberFormatException. This happens after the banner is shown and before the
            // remaining fields are set.
            activity.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            activity.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
            activity.liveInfo.setLikes(intent.getStringExtra("likes"));
            activity.liveInfo.setViewers(intent.getStringExtra("viewers"));
            activity.liveInfo.setStatus(intent.getStringExtra("live_status"));
            activity.liveInfo.setTitle(intent.getStringExtra("title"));

            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(intent.getStringExtra("the_host_id"));
            userInfo.setUserName(intent.getStringExtra("the_host_name"));
            userInfo.setUserImage(intent.getStringExtra("the_host_avatar"));

            activity.liveInfo.setUser(userInfo);

            // The Handler is bound to the looper of the thread running onReceive. Pending
            // runnables are not removed, so a start at 0 s and another at 4 s both get hidden at 5
            // s.
            new Handler().postDelayed(new HideViewRunnable(this), 5000);
        }
    }
}
