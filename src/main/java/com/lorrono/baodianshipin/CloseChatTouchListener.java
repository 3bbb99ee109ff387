/*
 * Hides the fragment's closeChatLayout on any touch and returns true, so the touch is consumed and
 * views beneath never receive it.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

class CloseChatTouchListener implements View.OnTouchListener {

	final VideoFragment fragment;

	CloseChatTouchListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		fragment.closeChatLayout.setVisibility(View.GONE);
		return true;
	}
}
