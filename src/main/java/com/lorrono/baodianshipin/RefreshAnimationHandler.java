/*
 * Drives the frame animation of the pull-to-refresh loading image for HomeFragment. When a refresh
 * begins, it starts the image's background if that is an AnimationDrawable and stores it in
 * homeFragment.loadingAnimation. When the refresh completes, it stops that stored animation and
 * clears any view animation. The other UI callbacks do nothing.
 */
package com.lorrono.baodianshipin;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

class RefreshAnimationHandler implements PtrUIHandler {
	final HomeFragment homeFragment;
	final ImageView imageView;

	RefreshAnimationHandler(HomeFragment homeFragment, ImageView loadingIv) {
		this.homeFragment = homeFragment;
		this.imageView = loadingIv;
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// loadingAnimation stays null if the background was never an AnimationDrawable, so it is
		// checked before stop.
		if (homeFragment.loadingAnimation != null) {
			homeFragment.loadingAnimation.stop();
		}
		imageView.clearAnimation();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		// instanceof is false for a null background or any other drawable type, so in those cases
		// nothing starts.
		if (imageView.getBackground() instanceof AnimationDrawable) {
			homeFragment.loadingAnimation = (AnimationDrawable) imageView.getBackground();
			homeFragment.loadingAnimation.start();
		}
	}
}
