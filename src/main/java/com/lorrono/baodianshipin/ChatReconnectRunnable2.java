/*
 * Reconnects the fragment's chat WebSocket only when a room is set, the chat is flagged connected,
 * and the socket reports it is not connected. Running it repeatedly therefore reconnects only when
 * needed.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.log.Logger;

/**
 * 聊天室重连
 */
class ChatReconnectRunnable2 implements Runnable {

    final VideoPosterFragment fragment;

    ChatReconnectRunnable2(VideoPosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.currentRoom != null && fragment.chatConnected
                && !fragment.webSocket.isConnected()) {
            Logger.v("WebSocket", "聊天室断线重连");
            fragment.webSocket.reconnect();
        }
    }
}
