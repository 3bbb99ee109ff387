/*
 * Opens ImageFullScreenActivity when a chat image is tapped, for the chat message given at
 * construction.
 */
package com.lorrono.baodianshipin;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorrono.baodianshipin.entity.ChatMessage;

class ChatImageClickListener implements View.OnClickListener {
	final LiveVideoActivity activity;
	final ChatMessage chatMessage;

	ChatImageClickListener(LiveVideoActivity activity, ChatMessage chatMessage) {
		this.activity = activity;
		this.chatMessage = chatMessage;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(activity.activity, ImageFullScreenActivity.class);
		// The image URL travels as the intent's data URI rather than as an extra, parsed with
		// Uri.parse.
		intent.setData(Uri.parse(chatMessage.getChatImageUrl()));
		activity.startActivity(intent);
	}
}
