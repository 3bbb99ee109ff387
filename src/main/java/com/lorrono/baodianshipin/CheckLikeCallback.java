/*
 * Sets a like view's state from the server's check result. A result containing ":1" disables the
 * view, greys it and labels it liked. A result containing ":0" makes it clickable.
 */
package com.lorrono.baodianshipin;

import android.graphics.Color;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

class CheckLikeCallback implements HttpRequester.ResultCallback {
	final LiveVideoActivity activity;
	final TextView textView;

	CheckLikeCallback(LiveVideoActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("test", "checkIsLike result = " + result);
		if (result != null && result.contains(":1")) {
			textView.setClickable(false);
			textView.setTextColor(Color.GRAY);
			textView.setText("已赞");
		} else if (result != null && result.contains(":0")) {
			textView.setClickable(true);
		}
	}

	@Override
	public void onError(ResponseError error) {
		// On a failed check the view is left clickable, so a like can still be sent.
		textView.setClickable(true);
	}
}
