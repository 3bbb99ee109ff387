/*
 * Reacts to drag gestures on the VideoFragment panel. Maximizing or reaching the top re-enables
 * the global ApplicationContext.isCanClick flag, and reaching the top also restores sensor
 * rotation. Starting a drag locks portrait and hides the live reminder, and closing to either side
 * removes the fragment. The first drag to the bottom shows a one-time guide, remembered in
 * preferences.
 */
package com.lorrono.baodianshipin;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.lorrono.baodianshipin.youtube.VideoDragCallback;

class VideoDragListener implements VideoDragCallback {

	final VideoFragment fragment;

	VideoDragListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMaximized() {
		if (!ApplicationContext.isCanClick) {
			ApplicationContext.isCanClick = true;
		}
	}

	@Override
	public void onMinimized() {
		fragment.closeGuid();
	}

	@Override
	public void onClosedToLeft() {
		fragment.closeGuid();
		fragment.removeVideoFragment();
	}

	@Override
	public void onClosedToRight() {
		fragment.closeGuid();
		fragment.removeVideoFragment();
	}

	@Override
	public void onBeginDrag() {
		fragment.playerFragment.draggingVideoBegin();
		// Orientation is changed only while the fragment is attached, because getActivity returns
		// null otherwise.
		if (fragment.isAdded()) {
			fragment.getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		fragment.liveRemindLayout.setVisibility(View.GONE);
	}

	@Override
	public void onEndDrag() {

	}

	@Override
	public void onDragToTopEnd() {
		if (!ApplicationContext.isCanClick) {
			ApplicationContext.isCanClick = true;
		}
		if (fragment.isAdded()) {
			fragment.getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		fragment.playerFragment.draggingVideoEnd();
		fragment.posterFragment.requestLayout();
	}

	@Override
	public void onDragToBottom() {
		if (!ApplicationContext.isCanClick) {
			ApplicationContext.isCanClick = true;
		}
		MainFragmentActivity activity = (MainFragmentActivity) fragment.getActivity();
		// The default is true, so the guide appears on the first drag to the bottom; the stored
		// false stops it after that.
		if (ApplicationContext.sharepre.getBoolean("isFirstDragToBottom", true)) {
			activity.showDragGuid();
			SharedPreferences.Editor edit = ApplicationContext.sharepre.edit();
			edit.putBoolean("isFirstDragToBottom", false);
			edit.commit();
		}
	}

	@Override
	public void onCloseDragGuid() {
		MainFragmentActivity activity = (MainFragmentActivity) fragment.getActivity();
		// The activity can be null once the fragment is detached, so the guide is closed only when
		// an activity exists.
		if (null != activity) {
			activity.closeDragGuid();
		}
	}
}
