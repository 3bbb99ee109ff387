/*
 * Drives the loading animation in the category screen's pull-to-refresh header. Starting a refresh
 * starts the ImageView's background animation and stores it on the fragment; completing a refresh
 * stops it and clears the view's animation. Reset, prepare and position callbacks do nothing.
 */
package com.lorrono.baodianshipin;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

class RefreshLoadingListener implements PtrUIHandler {
	final CategoryFragment fragment;
	final ImageView loadingView;
	RefreshLoadingListener(CategoryFragment fragment,ImageView loadingView){
	    super();
		this.fragment = fragment;
		this.loadingView = loadingView;
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
					
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
					
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// The animation is null if the background was never an AnimationDrawable.
		if (fragment.loadingAnimation != null) {
			fragment.loadingAnimation.stop();
		}
		loadingView.clearAnimation();
					
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
				byte status, PtrIndicator ptrIndicator) {
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		//加载进度动画
		if(loadingView.getBackground() instanceof AnimationDrawable){
			// The drawable is kept on the fragment so onUIRefreshComplete can stop the same
			// instance.
			fragment.loadingAnimation = (AnimationDrawable) loadingView.getBackground();
			fragment.loadingAnimation.start();
		}
	}

}
