/*
 * Last step of the Sina login. In the background it calls UserApi.sinaLogin with the profile held
 * by WeiboUserShowListener plus the verified flag and reason. On the main thread, a reply
 * containing user_id and access_token is handed to onLoginResult and recorded in preferences.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;

class SinaLoginTask extends AsyncTask<Void, Void, String> {

	final WeiboUserShowListener owner;
	final String verified;
	final String verifiedReason;

	SinaLoginTask(WeiboUserShowListener owner, String verified,
			String verifiedReason) {
		this.owner = owner;
		this.verified = verified;
		this.verifiedReason = verifiedReason;
	}

	@Override
	protected String doInBackground(Void... params) {
		return UserApi.sinaLogin(owner.screenName,
				owner.platform, owner.uid, owner.accessToken,
				owner.avatarUrl, verified, verifiedReason, owner.pushId);
	}

	@Override
	protected void onPostExecute(String result) {
		if (null != result && result.contains("user_id") && result.contains("access_token")) {
			owner.owner.settingFragment.onLoginResult(result,
					owner.screenName, owner.avatarUrl);
			// Unlike the QQ and WeChat tasks, this stores the real token and the verified value
			// taken from the lookup.
			owner.owner.editor.putString("sina_token", owner.accessToken);
			owner.owner.editor.putString("verified", verified);
			owner.owner.editor.putString("login_type", "sina");
			owner.owner.editor.commit();
		}
	}

}
