/*
 * Routes touches on the chat input. A non-empty hint other than the default "说点什么吧" prompt brings
 * up the login or lock dialog. Otherwise the chat room is opened if hidden, and the face bar is
 * closed with its button icon reset. Returns false so the input still handles the touch itself.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

/**
 * 聊天输入框触摸监听
 */
class ChatInputTouchListener2 implements View.OnTouchListener{

	final VideoPosterFragment fragment;

	ChatInputTouchListener2(VideoPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!"说点什么吧".equals(fragment.chatInput.getHint())
				&& fragment.chatInput.getHint() != null
				&& !fragment.chatInput.getHint().equals("")) {
			fragment.showLoginOrLockDialog();
		} else {
			if (fragment.chatRoomBottom.getVisibility() == View.GONE) {
				fragment.showChatRoom();
			}

			if (fragment.faceBar.getVisibility() == View.VISIBLE) {
				fragment.faceBar.setVisibility(View.GONE);
			}
			if (fragment.faceBarShown
					&& fragment.faceBar.getVisibility() == View.GONE) {
				fragment.faceBtn
						.setImageResource(R.drawable.chat_face_btn_selector);
				fragment.faceBarShown = false;
			}
		}
		return false;
	}
}
