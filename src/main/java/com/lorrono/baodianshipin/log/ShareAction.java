/*
 * Each ShareAction fixes one page's title, description, image and link when it is created.
 * performShare loads them into a Umeng social service and posts to the chosen platform, and the
 * listener only logs the result status. The platform decides which text goes with the picture.
 */
package com.lorrono.baodianshipin.log;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Shares one page (title, description, picture and link) to a platform through the Umeng social
 * service.
 */
public class ShareAction {

	private final Activity activity;
	private final String title;
	private final String description;
	private final String imageUrl;
	private final String shareUrl;
	/**
	 * Obtained from the factory under this descriptor for every instance. Each performShare call
	 * overwrites the content and media set on it.
	 */
	private final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.lorrono.baodianshipin");

	private ShareAction(Activity activity, String title, String description, String imageUrl, String shareUrl) {
		this.activity = activity;
		this.title = title;
		this.description = description;
		this.imageUrl = imageUrl;
		this.shareUrl = shareUrl;
	}

	/**
	 * An action for one page; each call gives a new one.
	 */
	public static ShareAction getInstance(Activity activity, String title, String description, String imageUrl,
			String shareUrl) {
		return new ShareAction(activity, title, description, imageUrl, shareUrl);
	}

	/**
	 * Posts the page to the platform. The picture carries the title and the link; Weibo posts show
	 * no card, so their text carries them too.
	 */
	public void performShare(SHARE_MEDIA platform) {
		// Only SINA and TENCENT get the joined text. Every other platform, null included, gets the
		// description alone.
		if (platform == SHARE_MEDIA.SINA || platform == SHARE_MEDIA.TENCENT) {
			shareService.setShareContent(title + " " + description + " " + shareUrl);
		} else {
			shareService.setShareContent(description);
		}
		UMImage image = new UMImage(activity, imageUrl);
		image.setTitle(title);
		image.setTargetUrl(shareUrl);
		// Content and media must be set before postShare, which sends whatever the service holds
		// at that moment.
		shareService.setShareMedia(image);
		shareService.postShare(activity, platform, new ShareResultListener());
	}

	/**
	 * Static, so it keeps no reference to the activity. onStart does nothing, and only the
	 * platform and status are logged.
	 */
	private static class ShareResultListener implements SocializeListeners.SnsPostListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
			Logger.d("ShareAction", "分享 " + platform + " status = " + status);
		}
	}
}
