/*
 * Consumes every touch on the chat area. A press on the bottom input bar prompts the login or lock
 * dialog, and any touch reopens the chat room while chatRoomBottom is GONE.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击聊天区域监听
 */
class ChatRoomTouchListener implements View.OnTouchListener {

	final VideoPosterFragment fragment;

	ChatRoomTouchListener(VideoPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& v.getId() == R.id.chat_inputbar_bottom) {
			fragment.showLoginOrLockDialog();
		}
		if (fragment.chatRoomBottom.getVisibility() == View.GONE) {
			fragment.showChatRoom();
		}

		return true;
	}
}
