/* Stand-in for the Umeng social SDK's SinaSsoHandler (not served by any registry): Weibo sign-in. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(5659);
	}
}
