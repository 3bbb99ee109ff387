/* Stand-in for the Sina Weibo SDK's UsersAPI (not served by any registry). Weibo is not reached:
 * users/show answers on the main thread with the asked user as an unverified account
 * ({"id", "idstr", "verified": false, "verified_reason": ""}). */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	/**
	 * The context, app key and token are all ignored; the SDK's UsersAPI sends its users/show
	 * request with that token.
	 */
	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	public void show(long uid, final RequestListener listener) {
		final String response;
		try {
			response = new JSONObject().put("id", uid).put("idstr", String.valueOf(uid))
					.put("verified", false).put("verified_reason", "").toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
