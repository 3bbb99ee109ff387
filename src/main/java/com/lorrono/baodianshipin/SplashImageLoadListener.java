/*
 * Listener given to the image loader for the splash picture. Every callback has an empty body, so
 * starting, completing, failing or cancelling the load changes nothing beyond what the loader
 * itself does with the target view.
 */
package com.lorrono.baodianshipin;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SplashImageLoadListener implements ImageLoadingListener {

	final SplashImageResponseCallback callback;
	
	SplashImageLoadListener(SplashImageResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		
	}
}
