/*
 * Image-load callback for xUtils bitmap loading: when a bitmap arrives, the ImageView shows a
 * rounded copy made by CommonUtils.toRoundBitmap instead of the raw image.
 */
package com.lorrono.baodianshipin.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class RoundBitmapCallback extends BitmapLoadCallBack<ImageView> {
	final BlacklistAdapter adapter;

	RoundBitmapCallback(BlacklistAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		// A null bitmap leaves the view as it was; failures are ignored too, so the view keeps
		// whatever it showed before.
		if (bitmap != null)
			container.setImageBitmap(CommonUtils.toRoundBitmap(bitmap));
	}
	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
	}
}
