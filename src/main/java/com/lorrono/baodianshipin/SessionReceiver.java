/*
 * Broadcast receiver for the live page that handles network changes, login success and logout
 * success. On a usable network it reloads the series and chat room if the no-data view was shown,
 * and otherwise reconnects the chat room. Login and logout both refresh the input hint and
 * disconnect the chat socket. They then replace it with a new connection before connecting again,
 * so the room is rejoined under the new login state.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.tavendo.autobahn.WebSocketConnection;

class SessionReceiver extends BroadcastReceiver {

    final LiveVideoActivity activity;

    SessionReceiver(LiveVideoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContext.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means there is no connection, and then nothing is done.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                // 网络连接有效
                if (activity.noDataShown) {
                    // 加载系列详情
                    activity.loadSerie();
                    // 加载聊天室信息
                    activity.loadChatRoom();
                } else {
                    // 断线重连聊天室
                    activity.reconnectChatroom();
                }
            }
        } else if ("com.lorrono.baodianshipin.loginSuccess".equals(action)) {
            activity.refreshInputHint();
            activity.socketConnection.disconnect();
            // A new WebSocketConnection replaces the disconnected one before connectChatRoom runs.
            activity.socketConnection = new WebSocketConnection();
            activity.connectChatRoom();
        } else if ("com.lorrono.baodianshipin.logoutSuccess".equals(action)) {
            activity.refreshInputHint();
            // Only logout also tells the chat adapter to redraw its rows.
            activity.chatAdapter.notifyDataSetChanged();
            activity.socketConnection.disconnect();
            activity.socketConnection = new WebSocketConnection();
            activity.connectChatRoom();
        }
    }

}
