/*
 * xUtils bitmap callback that shows loaded avatars cropped round. When loading completes, the
 * bitmap goes through CommonUtils.toRoundBitmap before it is set on the view.
 */
package com.lorrono.baodianshipin.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class RoundAvatarLoadCallback extends BitmapLoadCallBack<ImageView> {

	final FollowMeAdapter adapter;
	RoundAvatarLoadCallback(FollowMeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri,
			Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		// A null bitmap leaves the view as it was.
		if (bitmap != null) {
			container.setImageBitmap(CommonUtils.toRoundBitmap(bitmap));
		}
	}

	/**
	 * On failure the view keeps whatever image it already had.
	 */
	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

	}
}
