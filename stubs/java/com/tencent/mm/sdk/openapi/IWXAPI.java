/* Stand-in for the WeChat SDK's IWXAPI (not served by any registry): the one member the app calls. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean isWXAppInstalled();
}
