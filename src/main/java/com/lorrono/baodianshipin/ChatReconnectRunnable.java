/*
 * Runnable that reconnects the chat room socket. It acts only when a room is set, reconnecting is
 * enabled and the socket is not connected.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.log.Logger;

class ChatReconnectRunnable implements Runnable {

    final LiveVideoActivity activity;

    ChatReconnectRunnable(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.room != null && activity.reconnectEnabled && !activity.socketConnection.isConnected()) {
            // 断线重连聊天室
            Logger.v("WebSocket", "聊天室断线重连");
            activity.socketConnection.reconnect();
        }
    }

}
