/*
 * Shows one image full screen in a zoomable PhotoView, loaded through the shared BitmapUtils from
 * the URI passed as the launching Intent's data.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.os.Bundle;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.BitmapUtils;

import uk.co.senab.photoview.PhotoView;

public class ImageFullScreenActivity extends Activity {
	private PhotoView photoView;
	private BitmapUtils bitmapUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_full_screen);
		bitmapUtils=CommonUtils.getBitmapUtils();
		initViews();
	}

	private void initViews() {
		photoView=(PhotoView) findViewById(R.id.image);
		// getData() is dereferenced directly, so the Intent must carry a data URI.
		bitmapUtils.display(photoView, getIntent().getData().toString());
	}
}
