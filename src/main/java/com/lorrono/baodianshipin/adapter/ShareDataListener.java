/*
 * Receives the user profile fetched from QQ, Sina or WeChat after authorization and starts the
 * matching login. QQ and WeChat go straight to their login tasks. Sina first asks the Weibo users
 * API for verification details through SinaUserInfoListener, which then starts SinaLoginTask.
 * Those tasks use the preferences editor held here to save the session.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.SharedPreferences;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * 分享获取数据的监听器
 */
class ShareDataListener implements SocializeListeners.UMDataListener {

    final SerieDetailAdapter adapter;
    final SHARE_MEDIA share_media;
    final SharedPreferences.Editor editor;

    ShareDataListener(SerieDetailAdapter adapter, SHARE_MEDIA share_media, SharedPreferences.Editor editor){
        this.adapter = adapter;
        this.share_media = share_media;
        this.editor = editor;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(int status, Map<String, Object> info) {
        // Only a status of 200 with a profile map proceeds; anything else is ignored.
        if (status == 200 && info != null) {
            Logger.v("pull", "用户登陆 info = " + info.toString());

            // The push client id is read once and passed to whichever login runs.
            String clientId = CommonUtils.getPushData("android_baidu_user_id");

            // The adapter's chosen login type and the platform that answered must agree; a
            // mismatch starts nothing.
            if("qq".equals(adapter.loginType) && share_media.toString().equals("qq")){
                // These profile keys are read without checks, so the map must contain each of
                // them.
                String nickName = info.get("screen_name").toString() ;
                String openId = info.get("openid").toString();
                String token = info.get("access_token").toString();
                String imageUrl = info.get("profile_image_url").toString();
                new QqLoginTask(this, nickName, adapter.loginType, openId, token, imageUrl, clientId).execute();
            }else if("sina".equals(adapter.loginType) && share_media.toString().equals("sina")){
                final String nickName = info.get("screen_name").toString();
                final String loginType = adapter.loginType;
                final String openId = info.get("uid").toString();
                final String token = info.get("access_token").toString();
                final String imageUrl = info.get("profile_image_url").toString();
                // A token built from the uid and access token lets the Weibo API look up this
                // user; the uid must parse as a long.
                Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
                oauth2AccessToken.setUid(openId);
                oauth2AccessToken.setToken(token);
                final UsersAPI usersAPI = new UsersAPI(adapter.activity, "YOUR_SINA_APP_KEY", oauth2AccessToken);
                usersAPI.show(Long.parseLong(openId), new SinaUserInfoListener(this, nickName, loginType, openId, token, imageUrl, clientId));
            }else if("wx".equals(adapter.loginType) && share_media.toString().equals("weixin")){
                String nickname = info.get("nickname").toString();
                String loginType = adapter.loginType ;
                String openid = info.get("openid").toString();
                // WeChat supplies a unionid, which takes the access-token argument in the login
                // task.
                String unionid = info.get("unionid").toString();
                String imageUrl = info.get("headimgurl").toString();
                new WeixinLoginTask(this, nickname, loginType, openid, unionid, imageUrl, clientId).execute();
            }
        }
    }
}
