/* Stand-in for the Sina Weibo SDK's Oauth2AccessToken (not served by any registry): a user's id and
 * token. */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

	private String uid;
	private String token;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
