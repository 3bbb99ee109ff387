/* Stand-in for the Umeng social SDK's SHARE_MEDIA (not served by any registry): the platforms the
 * app signs in and shares with; toString() gives the lower-case names the app compares. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ("qq"), SINA("sina"), WEIXIN("weixin"), WEIXIN_CIRCLE("weixin_circle"), TENCENT("tencent"),
	QZONE("qzone");

	private final String name;

	SHARE_MEDIA(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
