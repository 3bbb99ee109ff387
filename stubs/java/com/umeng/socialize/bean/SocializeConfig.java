/* Stand-in for the Umeng social SDK's SocializeConfig (not served by any registry): the SSO
 * handlers the app registers, one per request code, shared by every UMSocialService. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

	private static final Map<Integer, UMSsoHandler> HANDLERS = new HashMap<Integer, UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		synchronized (HANDLERS) {
			HANDLERS.put(handler.getRequestCode(), handler);
		}
	}

	/** The handler registered for this request code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		synchronized (HANDLERS) {
			return HANDLERS.get(requestCode);
		}
	}
}
