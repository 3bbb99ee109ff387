/*
 * Sends a QQ login to the server with UserApi.login off the main thread, then checks the reply on
 * the main thread. A reply mentioning both user_id and access_token goes to
 * SettingFragment.onLoginResult, and the login type is saved through the owner's preferences
 * editor. Any other reply, including null, is dropped silently.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;

class QqLoginTask extends AsyncTask<Void, Void, String> {

	final ShareUserInfoListener owner;
	final String nickname;
	final String platform;
	final String openId;
	final String accessToken;
	final String avatarUrl;
	final String pushId;

	
	QqLoginTask(ShareUserInfoListener owner, String nickname, String platform,
			String openId, String accessToken, String avatarUrl, String pushId) {
		this.owner = owner;
		this.nickname = nickname;
		this.platform = platform;
		this.openId = openId;
		this.accessToken = accessToken;
		this.avatarUrl = avatarUrl;
		this.pushId = pushId;
	}

	@Override
	protected String doInBackground(Void... params) {
		return UserApi.login(nickname, platform,  openId, accessToken,
				avatarUrl, pushId);
	}

	@Override
	protected void onPostExecute(String result) {
		if(null != result && result.contains("user_id") && result.contains("access_token")){
			owner.settingFragment.onLoginResult(result, nickname, avatarUrl);
			// The sina token is blanked and verified is set to 0, so no values from an earlier
			// Sina login remain.
			owner.editor.putString("sina_token", "");
			owner.editor.putString("login_type", "qq");
			owner.editor.putString("verified", "0");
			owner.editor.commit();
		}
	}

}
