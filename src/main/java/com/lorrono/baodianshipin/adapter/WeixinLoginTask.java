/*
 * Completes a WeChat login. The server login runs in the background, with the unionid in the
 * access-token slot. On success the adapter records the user, a WeChat session is saved to
 * preferences, and the chat room header and list are refreshed.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;

/**
 * 微信登录
 */
class WeixinLoginTask extends AsyncTask<Void, Void, String> {

    final ShareDataListener parent;

    final String nickname;
    final String loginType;
    final String openid;
    final String unionid;
    final String imageUrl;
    final String pushData;

    WeixinLoginTask(ShareDataListener parent, String nickname, String loginType, String openid,
                    String unionid, String imageUrl, String pushData){
        this.parent = parent;
        this.nickname = nickname;
        this.loginType = loginType;
        this.openid = openid;
        this.unionid = unionid;
        this.imageUrl = imageUrl;
        this.pushData = pushData;
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = UserApi.login(nickname, loginType, openid, unionid, imageUrl, pushData);
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        // Success is judged by both "user_id" and "access_token" appearing in the raw reply;
        // failure is silent.
        if (result.contains("user_id") && result.contains("access_token")) {
            parent.adapter.onLoginSuccess(result, nickname, imageUrl);
            // Sina-only values are reset so that a previous Sina session's token and verified flag
            // are overwritten.
            parent.editor.putString("sina_token", "");
            parent.editor.putString("login_type", "wx");
            parent.editor.putString("verified", "0");
            parent.editor.commit();

            parent.adapter.posterFragment.setChatRoomTopText() ;
            parent.adapter.notifyDataSetChanged();
        }
    }
}
