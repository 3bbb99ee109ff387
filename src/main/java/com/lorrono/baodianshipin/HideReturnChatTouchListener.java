package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

class HideReturnChatTouchListener implements View.OnTouchListener {

	final VideoFragment fragment;

	HideReturnChatTouchListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		fragment.returnChatLayout.setVisibility(View.GONE);
		return true;
	}
}
