/* Stand-in for the Umeng social SDK's UMQQSsoHandler (not served by any registry): QQ sign-in,
 * registered under the QQ SSO request code 5658 that the app looks it up by. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	private String targetUrl;

	/**
	 * The activity, app id and app key are ignored; the SDK's handler needs them for QQ sign-in.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5658);
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** Forgets QQ's cached sign-in; the stand-in caches none. */
	public void cleanQQCache() {
	}
}
