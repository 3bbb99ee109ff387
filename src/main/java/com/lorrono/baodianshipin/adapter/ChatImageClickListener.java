/*
 * Opens the tapped chat image full screen by starting ImageFullScreenActivity with the message's
 * image URL as the intent data.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorrono.baodianshipin.ImageFullScreenActivity;
import com.lorrono.baodianshipin.entity.ChatMessage;

class ChatImageClickListener implements View.OnClickListener {

    /**
     * Captured when the listener is created, so the click uses this message even if the adapter's
     * list changes later.
     */
    final ChatMessage chatMessage;
    final ChatMsgAdapter adapter;

    ChatImageClickListener(ChatMsgAdapter adapter, ChatMessage chatMessage) {
        super();
        this.adapter = adapter;
        this.chatMessage = chatMessage;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, ImageFullScreenActivity.class);
        // Uri.parse does not validate the string, so the activity receives whatever URL the
        // message holds.
        intent.setData(Uri.parse(chatMessage.getChatImageUrl()));
        adapter.activity.startActivity(intent);
    }
}
