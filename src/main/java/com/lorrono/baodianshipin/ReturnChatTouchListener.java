/*
 * Hides the VideoFragment's returnChatLayout on any touch of the view this listens to, and
 * consumes that touch.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

class ReturnChatTouchListener implements View.OnTouchListener {

	final VideoFragment fragment;

	ReturnChatTouchListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		fragment.returnChatLayout.setVisibility(View.GONE);
		return true;
	}
}
