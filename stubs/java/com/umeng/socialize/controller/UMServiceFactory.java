/* Stand-in for the Umeng social SDK's UMServiceFactory (not served by any registry). Sign-in and
 * share are not rebuilt: the service it gives completes every call on the main thread, through the
 * listener, as the platform would on success: an authorisation gives the platform user's uid and
 * token, getPlatformInfo that user's data under the keys each platform uses, a share and a sign-out
 * status 200. Each platform has one fixed user; avatars point at the app's API base
 * (system property baodian.api.base). */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new StandInService();
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	/** The fixed user of a platform, under the keys that platform's user info uses. */
	static Map<String, Object> platformUser(SHARE_MEDIA platform) {
		String avatarBase = System.getProperty("baodian.api.base", "http://127.0.0.1/") + "avatars/";
		Map<String, Object> info = new HashMap<String, Object>();
		switch (platform) {
			case SINA:
				info.put("uid", "1000000001");
				info.put("screen_name", "微博用户");
				info.put("access_token", "sina-token-1000000001");
				info.put("profile_image_url", avatarBase + "sina.png");
				break;
			case WEIXIN:
			case WEIXIN_CIRCLE:
				info.put("uid", "wx-openid-1");
				info.put("openid", "wx-openid-1");
				info.put("unionid", "wx-unionid-1");
				info.put("nickname", "微信用户");
				info.put("access_token", "wx-token-1");
				info.put("headimgurl", avatarBase + "weixin.png");
				break;
			default:
				info.put("uid", "qq-openid-1");
				info.put("openid", "qq-openid-1");
				info.put("screen_name", "QQ用户");
				info.put("access_token", "qq-token-1");
				info.put("profile_image_url", avatarBase + "qq.png");
				break;
		}
		return info;
	}

	private static final class StandInService implements UMSocialService {

		private final SocializeConfig config = new SocializeConfig();
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		/**
		 * The activity is ignored and no sign-in screen opens; the SDK's service runs the
		 * platform's authorisation, which can end in onError or onCancel, and this one never calls
		 * either.
		 */
		@Override
		public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
				final SocializeListeners.UMAuthListener listener) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart(platform);
					Map<String, Object> user = platformUser(platform);
					Bundle value = new Bundle();
					value.putString("uid", (String) user.get("uid"));
					value.putString("access_token", (String) user.get("access_token"));
					listener.onComplete(value, platform);
				}
			});
		}

		@Override
		public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
				final SocializeListeners.UMDataListener listener) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					listener.onComplete(200, platformUser(platform));
				}
			});
		}

		@Override
		public void deleteOauth(Context context, SHARE_MEDIA platform,
				final SocializeListeners.SocializeClientListener listener) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					listener.onComplete(200, new SocializeEntity());
				}
			});
		}

		/**
		 * This and setShareMedia keep nothing, so a share carries no text or picture; the SDK's
		 * service holds both for the next postShare.
		 */
		@Override
		public void setShareContent(String text) {
		}

		@Override
		public void setShareMedia(UMImage image) {
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.SnsPostListener listener) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onStart();
						listener.onComplete(platform, 200, new SocializeEntity());
					}
				}
			});
		}
	}
}
