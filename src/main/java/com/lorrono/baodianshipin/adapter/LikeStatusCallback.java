/*
 * Sets the like button in the chat popup from the server's like-status reply. Liked disables and
 * greys the button; not liked leaves it clickable.
 */
package com.lorrono.baodianshipin.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

class LikeStatusCallback implements HttpRequester.ResultCallback {
	final ChatMsgAdapter adapter;
	final TextView likeView;

	LikeStatusCallback(ChatMsgAdapter adapter, TextView likeView) {
		super();
		this.adapter = adapter;
		this.likeView = likeView;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("test", "checkIsLike result = " + result);
		// The status is found by the substring ":1" or ":0" anywhere in the reply. For example,
		// {"liked":1} marks the button as liked. ":1" is tested first, so a reply containing both
		// counts as liked.
		if (result != null && result.contains(":1")) {
			likeView.setClickable(false);
			likeView.setTextColor(Color.GRAY);
			likeView.setText("已赞");
		} else if (result != null && result.contains(":0")) {
			likeView.setClickable(true);
		}
	}

	@Override
	public void onError(ResponseError error) {
		// On error the button is left clickable so the user can still try to like.
		likeView.setClickable(true);
	}
}
