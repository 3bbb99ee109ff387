/*
 * Handles the splash picture request for SplashDelayTask. A non-empty reply is parsed as JSON, and
 * its picture URL is shown in the activity's splashImage using the activity's display options.
 * Errors, null or empty replies, and JSON without a picture key all leave the splash unchanged.
 */
package com.lorrono.baodianshipin;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;

class SplashImageResponseCallback implements HttpRequester.ResultCallback {

	final SplashDelayTask loader;
	
	SplashImageResponseCallback(SplashDelayTask loader) {
		this.loader = loader;
	}

	@Override
	public void onSuccess(String result) {
		if (null != result && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String imgUrl = jsonObject.getString("picture");
				ImageLoader.getInstance().displayImage(imgUrl,
						  loader.activity.splashImage,
						  loader.activity.displayOptions,
						new SplashImageLoadListener(SplashImageResponseCallback.this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onError(ResponseError error) {
		
	}
}
