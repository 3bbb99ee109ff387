/*
 * Sends a WeChat login to the server in the background through UserApi.login, passing the unionid
 * where the QQ task passes the access token. On the main thread, a reply containing user_id and
 * access_token goes to onLoginResult, and login type wx is saved.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;

class WeixinLoginTask extends AsyncTask<Void, Void, String> {

	final ShareUserInfoListener owner;
	final String nickname;
	final String platform;
	final String openId;
	final String unionId;
	final String avatarUrl;
	final String pushId;

	WeixinLoginTask(ShareUserInfoListener owner, String nickname, 
			String platform, String openId, String unionId,
			String avatarUrl, String pushId) {
		this.owner = owner;
		this.nickname = nickname;
		this.platform = platform;
		this.openId = openId;
		this.unionId = unionId;
		this.avatarUrl = avatarUrl;
		this.pushId = pushId;
	}

	@Override
	protected String doInBackground(Void... params) {
		return UserApi.login(nickname, platform,
				openId, unionId, avatarUrl, pushId);
	}

	@Override
	protected void onPostExecute(String result) {
		if(null != result && result.contains("user_id") && result.contains("access_token")){
			owner.settingFragment.onLoginResult(result, nickname, avatarUrl);
			// The sina token is cleared and verified is set to 0, just as for a QQ login.
			owner.editor.putString("sina_token", "");
			owner.editor.putString("login_type", "wx");
			owner.editor.putString("verified", "0");
			owner.editor.commit();
		}
	}

}
