/*
 * Completes a QQ login. The server login call runs off the main thread. On success the adapter
 * records the user, the saved preferences are set for a QQ session, and the chat room header and
 * list are refreshed.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;

/**
 * QQ登录
 */
class QqLoginTask extends AsyncTask<Void, Void, String> {

    final ShareDataListener parent;

    final String screenName;
    final String loginType;
    final String openId;
    final String accessToken;
    final String avatarUrl;
    final String pushData;

    QqLoginTask(ShareDataListener parent, String screenName, String loginType,
                String openId, String accessToken, String avatarUrl, String pushData){
        this.parent = parent;
        this.screenName = screenName;
        this.loginType = loginType;
        this.openId = openId;
        this.accessToken = accessToken;
        this.avatarUrl = avatarUrl;
        this.pushData = pushData;
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = UserApi.login(screenName, loginType, openId, accessToken, avatarUrl, pushData);
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        // Success is judged by the raw reply containing both "user_id" and "access_token"; any
        // other reply ends the login silently.
        if (result.contains("user_id") && result.contains("access_token")) {
            parent.adapter.onLoginSuccess(result, screenName, avatarUrl);

            // The Sina token is cleared and the verified flag is set to "0", since Sina logins are
            // the only ones that store real values there.
            parent.editor.putString("sina_token", "");
            parent.editor.putString("login_type", "qq");
            parent.editor.putString("verified", "0");
            parent.editor.commit();

            parent.adapter.posterFragment.setChatRoomTopText() ;
            parent.adapter.notifyDataSetChanged();
        }
    }
}
