/*
 * Shows each avatar loaded by xUtils for the follow list as a round bitmap from
 * CommonUtils.toRoundBitmap.
 */
package com.lorrono.baodianshipin.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class AvatarLoadCallback extends BitmapLoadCallBack<ImageView>{
	final FollowAdapter adapter;

	AvatarLoadCallback(FollowAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
		// A null bitmap leaves the image view unchanged.
		if(bitmap != null){
			imageView.setImageBitmap(CommonUtils.toRoundBitmap(bitmap));
		}
	}

	/**
	 * Left empty, so after a failed load the view keeps whatever image it already had.
	 */
	public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
	}
}
