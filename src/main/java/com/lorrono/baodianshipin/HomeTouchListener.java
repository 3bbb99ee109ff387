/*
 * Forwards every touch on the view to the home fragment's gesture detector. The event counts as
 * consumed only when the detector handles it.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

class HomeTouchListener implements View.OnTouchListener {
	final HomeFragment homeFragment;

	HomeTouchListener(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return homeFragment.gestureDetector.onTouchEvent(event);
	}

}
