/*
 * Holds the Sina profile gathered by ShareUserInfoListener while the Weibo user lookup runs. It
 * then reads verified and verified_reason from the lookup reply and starts SinaLoginTask, which
 * reads its fields back through this object. Exceptions, empty replies and missing keys end the
 * login without feedback.
 */
package com.lorrono.baodianshipin;

import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrono.baodianshipin.log.Logger;

class WeiboUserShowListener implements RequestListener {
	
	final String screenName;
	final String platform;
	final String uid;
	final String accessToken;
	final String avatarUrl ;
	final String pushId ;
	
	final ShareUserInfoListener owner;
	
	WeiboUserShowListener(ShareUserInfoListener owner,String screenName, String platform,
			String uid, String accessToken,String avatarUrl, String pushId){
		this.owner = owner;
		this.screenName = screenName;
		this.platform = platform;
		this.uid = uid;
		this.accessToken = accessToken;
		this.avatarUrl = avatarUrl;
		this.pushId = pushId;
	}
	
	
	@Override
	public void onWeiboException(WeiboException e) {

	}

	@Override
	public void onComplete(String response) {
		if (!TextUtils.isEmpty(response)) {
			Logger.v("pull", "response = " + response);
			try {
				JSONObject jsonObject = new JSONObject(response);
				// The boolean becomes the string 1 or 0 that SinaLoginTask sends and stores; true,
				// for example, becomes 1.
				String verified = jsonObject.getBoolean("verified") ? "1" : "0";
				String verified_reason = jsonObject.getString("verified_reason");
				new SinaLoginTask(WeiboUserShowListener.this,
						verified, verified_reason).execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
