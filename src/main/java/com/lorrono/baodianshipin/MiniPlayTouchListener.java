/*
 * Hides the VideoFragment's miniPlayLayout on any touch of the view this listens to, and consumes
 * that touch.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

class MiniPlayTouchListener implements View.OnTouchListener {

	final VideoFragment fragment;

	MiniPlayTouchListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		fragment.miniPlayLayout.setVisibility(View.GONE);
		return true;
	}
}
