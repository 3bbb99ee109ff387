/*
 * Opens the live broadcast screen for the series. It requires a logged-in user and marks whether
 * that user hosts the broadcast. It passes the broadcast's id, series, image, title, counts,
 * status and host details to LiveVideoActivity as extras.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.Intent;
import android.view.View;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.LiveVideoActivity;
import com.lorrono.baodianshipin.log.CommonUtils;

class LiveClickListener implements View.OnClickListener {

    final SerieDetailAdapter adapter;

    LiveClickListener(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Without a login, a toast is shown and no screen opens.
        if(ApplicationContext.user == null){
            CommonUtils.showToastFromBottom("请登陆...");
            return;
        }
        Intent intent = new Intent(adapter.activity, LiveVideoActivity.class);
        // The host flag is true only when the logged-in user id equals the broadcast owner's id;
        // any other viewer opens the screen with isLive false.
        if (ApplicationContext.user.getUserId().equals(adapter.serie.getLiveBroadcast().getUser().getUserId())) {
            intent.putExtra("isLive", true);
        } else {
            intent.putExtra("isLive", false);
        }

        intent.putExtra("live_cid", adapter.serie.getLiveBroadcast().getCid());
        // Concatenating with an empty string stores the series id as a String extra rather than a
        // number.
        intent.putExtra("serie_id", "" + adapter.serie.getLiveBroadcast().getSeriesId());
        intent.putExtra("default_image", adapter.serie.getLiveBroadcast().getIamgeUrl());
        intent.putExtra("title", adapter.serie.getLiveBroadcast().getTitle());
        intent.putExtra("likes", adapter.serie.getLiveBroadcast().getLikes());
        intent.putExtra("viewers", adapter.serie.getLiveBroadcast().getViewers());
        intent.putExtra("live_status", adapter.serie.getLiveBroadcast().getStatus());
        intent.putExtra("the_host_id", adapter.serie.getLiveBroadcast().getUser().getUserId());
        intent.putExtra("the_host_name", adapter.serie.getLiveBroadcast().getUser().getUserName());
        intent.putExtra("the_host_avatar", adapter.serie.getLiveBroadcast().getUser().getUserImage());
        adapter.activity.startActivity(intent);
    }
}
