/*
 * Forwards a serie broadcast to the home fragment's handler as message 2 carrying the serie id.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class HomeSerieReceiver extends BroadcastReceiver {
    final HomeFragment fragment;

    HomeSerieReceiver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a serie_id extra, the id defaults to 27.
        int serieId = intent.getIntExtra("serie_id", 27);
        // The int is boxed into an Integer and becomes the message's obj.
        Message msg = fragment.handler.obtainMessage(2, serieId);
        fragment.handler.sendMessage(msg);
    }
}
