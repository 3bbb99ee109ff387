/*
 * Listens for two live-stream broadcasts on behalf of ContactUsActivity. The hide action collapses
 * the live-remind banner. The start action shows the banner with the host name, rebuilds the
 * activity's liveInfo from the intent extras, and schedules HideLiveRemindTask to hide the banner
 * after five seconds.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;

class ContactLiveReceiver extends BroadcastReceiver
{
    final ContactUsActivity activity;

    ContactLiveReceiver(ContactUsActivity activity)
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

            // A new LiveEvent replaces any earlier one, so liveInfo holds the data from the latest
            // start broadcast.
            activity.liveInfo = new LiveEvent();

            activity.liveInfo.setCid(intent.getStringExtra("live_cid"));
            // Integer.valueOf throws NumberFormatException when "serie_id" is absent or not
            // numeric. In that case the banner is already visible but liveInfo is only partly
            // filled.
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

            // Earlier timers are never cancelled. If a second start arrives 3 seconds after the
            // first, the first timer hides the new banner 2 seconds later.
            new Handler().postDelayed(new HideLiveRemindTask(this), 5000);
        }
    }
}
