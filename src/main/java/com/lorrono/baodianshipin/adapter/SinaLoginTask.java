/*
 * Final step of a Sina login. It sends the profile held by SinaUserInfoListener, plus the
 * verification status, to the server in the background. On success it records the user and saves a
 * Sina session in preferences.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;

/**
 *  新浪登录task
 */
class SinaLoginTask extends AsyncTask<Void, Void, String> {

    final SinaUserInfoListener parent;

    final String verified;
    final String verifiedReason;

    SinaLoginTask(SinaUserInfoListener parent, String verified, String verifiedReason){
        this.parent = parent;
        this.verified = verified;
        this.verifiedReason = verifiedReason;
    }

    @Override
    protected String doInBackground(Void... params) {

        String data = UserApi.sinaLogin(
                parent.screenName, parent.loginType, parent.uid, parent.accessToken, parent.avatarUrl, verified, verifiedReason, parent.pushData);
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        // Success needs both "user_id" and "access_token" in the raw reply; otherwise nothing is
        // saved.
        if (result.contains("user_id") && result.contains("access_token")) {
            parent.parent.adapter.onLoginSuccess(result, parent.screenName, parent.avatarUrl);

            // For this login, the real Sina access token and the verified flag from the profile
            // are stored.
            parent.parent.editor.putString("sina_token", parent.accessToken);
            parent.parent.editor.putString("login_type", "sina");
            parent.parent.editor.putString("verified", verified);
            parent.parent.editor.commit();
        }
    }
}
