/* Stand-in for the Umeng social SDK's UMSsoHandler (not served by any registry): a platform's
 * single-sign-on handler, registered under its request code. Sign-in is not rebuilt: the stand-in
 * service completes authorisations itself, so no SSO activity result ever needs handling. */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/** Registers this handler with the social SDK's shared config. */
	public void addToSocialSDK() {
		new SocializeConfig().setSsoHandler(this);
	}

	/** Hands an activity result to the SSO flow; the stand-in starts none, so there is nothing to do. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
