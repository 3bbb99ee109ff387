/* Stand-in for the Umeng social SDK's UMWXHandler (not served by any registry): WeChat sign-in and
 * the WeChat API object. The stand-in WeChat counts as installed, so WeChat sign-in can run. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private final IWXAPI wxApi = new IWXAPI() {
		@Override
		public boolean isWXAppInstalled() {
			return true;
		}
	};

	/**
	 * The context, app id and secret are ignored; the SDK's handler registers them with WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
		super(5660);
	}

	public IWXAPI getWXApi() {
		return wxApi;
	}
}
