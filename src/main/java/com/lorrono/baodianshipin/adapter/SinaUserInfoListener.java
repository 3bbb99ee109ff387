/*
 * Carries the Sina profile fields from ShareDataListener to SinaLoginTask. When the Weibo users
 * API returns this user's details, it reads the verification status and reason and starts the
 * login task with them.
 */
package com.lorrono.baodianshipin.adapter;

import android.text.TextUtils;

import com.lorrono.baodianshipin.log.Logger;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新浪用户信息
 */
class SinaUserInfoListener implements RequestListener {

    final ShareDataListener parent;

    final String screenName;
    final String loginType;
    final String uid;
    final String accessToken;
    final String avatarUrl;
    final String pushData;

    SinaUserInfoListener(ShareDataListener parent, String screenName, String loginType,
                         String uid, String accessToken, String avatarUrl, String pushData){
        this.parent = parent;
        this.screenName = screenName;
        this.loginType = loginType;
        this.uid = uid;
        this.accessToken = accessToken;
        this.avatarUrl = avatarUrl;
        this.pushData = pushData;
    }

    @Override
    public void onWeiboException(WeiboException e) {

    }

    @Override
    public void onComplete(String response) {
        // An empty response is ignored, as is a Weibo exception, so the login stops without
        // notice.
        if (!TextUtils.isEmpty(response)) {
            Logger.v("pull", "response = " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String verified = "0"; // "0" 表示未认证，"1" 表示已认证
                // The boolean field is turned into the string flag that the login call sends.
                if (jsonObject.getBoolean("verified") == true) {
                    verified = "1";
                }
                // A missing "verified" or "verified_reason" key throws, and the login is abandoned
                // after the stack trace is printed.
                String verified_reason = jsonObject.getString("verified_reason");
                new SinaLoginTask(this, verified, verified_reason).execute();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
