/*
 * Receives the user profile from the social SDK after authorization and starts the server login
 * that matches both SettingFragment.loginType and the platform this listener was made for. QQ and
 * WeChat go straight to QqLoginTask or WeixinLoginTask. For Sina, UsersAPI first fetches the user,
 * and its WeiboUserShowListener then runs SinaLoginTask. All of these share this listener's
 * fragment and preferences editor.
 */
package com.lorrono.baodianshipin;

import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

class ShareUserInfoListener implements SocializeListeners.UMDataListener {

	final SHARE_MEDIA shareMedia;
	final SharedPreferences.Editor editor;
	final SettingFragment settingFragment;

	ShareUserInfoListener(SettingFragment fragment, SHARE_MEDIA platform,
			SharedPreferences.Editor editor) {
		this.settingFragment = fragment;
		this.shareMedia = platform;
		this.editor = editor;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		// Only status 200 with a profile map proceeds; anything else is ignored without feedback.
		if (status == 200 && info != null) {
			Logger.v("pull", "用户登陆 info keys = " + info.keySet());
			// The push id is read once and sent along with whichever login follows.
			String pushId = CommonUtils.getPushData("android_baidu_user_id");

			// The fragment's chosen type and this listener's platform must agree, so a callback
			// for a platform other than the chosen one does nothing.
			if ("qq".equals(settingFragment.loginType)
					&& shareMedia.toString().equals("qq")) {
				String screen_name = info.get("screen_name").toString();
				String loginType = settingFragment.loginType;
				String token = info.get("openid").toString();
				String secret = info.get("access_token").toString();
				String icon = info.get("profile_image_url").toString();

				new QqLoginTask(ShareUserInfoListener.this, screen_name,
						loginType, token, secret, icon, pushId).execute();

			} else if ("sina".equals(settingFragment.loginType)
					&& shareMedia.toString().equals("sina")) {

				String screen_name = info.get("screen_name").toString();
				String loginType = settingFragment.loginType;
				String uid = info.get("uid").toString();
				String secret = info.get("access_token").toString();
				String icon = info.get("profile_image_url").toString();

				// The uid and access token build the OAuth token the Weibo user lookup needs; the
				// uid must also parse as a long for show.
				Oauth2AccessToken token = new Oauth2AccessToken();
				token.setUid(uid);
				token.setToken(secret);
				new UsersAPI(settingFragment.activity,
						"YOUR_SINA_APP_KEY", token).show(Long.parseLong(uid),
						new WeiboUserShowListener(ShareUserInfoListener.this,
								screen_name, loginType, uid, secret, icon,
								pushId));

			} else if ("wx".equals(settingFragment.loginType)
					&& shareMedia.toString().equals("weixin")) {
				String screen_name = info.get("nickname").toString();
				String loginType = settingFragment.loginType;
				String token = info.get("openid").toString();
				String secret = info.get("unionid").toString();
				String icon = info.get("headimgurl").toString();

				new WeixinLoginTask(ShareUserInfoListener.this, screen_name,
						loginType, token, secret, icon, pushId).execute();
			}
		}
	}
}
