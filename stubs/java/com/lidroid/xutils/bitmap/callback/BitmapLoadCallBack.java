/*
 * Working replacement for xUtils 2's BitmapLoadCallBack (com.lidroid.xutils, not served by any
 * registry): told on the main thread when BitmapUtils.display has loaded the image (the callback
 * then puts it into the view itself) or failed.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Has only the two abstract methods, unlike xUtils, whose class also offers onLoadStarted,
 * onLoading and setBitmap.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
