/*
 * Closes the main activity's drag guide on the first touch of the guide view.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸后关闭拖动引导的接口
 */
class DragGuideTouchListener implements View.OnTouchListener {
	
	final MainFragmentActivity activity;
	
	DragGuideTouchListener(final MainFragmentActivity _activity) {
		this.activity = _activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.closeDragGuid();
		// Returning true consumes the touch, so it goes no further.
		return true;
	}
}
