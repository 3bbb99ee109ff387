/*
 * Handles the online user response. A non-empty parsed list goes to the online users adapter, and
 * each user's avatar is put into the shared userAvatars under its user id, alongside the moderator
 * avatars from ChatRoomInfoCallback. Request errors are ignored.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 请求在线用户的接口
 */
class OnlineUsersCallback2 implements HttpRequester.ResultCallback {

    final VideoPosterFragment fragment;

    OnlineUsersCallback2(VideoPosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        /* 在线用户 */
        Logger.v("http", "请求在线用户的接口 result = " + result);
        fragment.onlineUsersList = ResponseParser.parseOnlineUserJson(result);

        // A null or empty result leaves the adapter's list alone, though onlineUsersList itself is
        // still overwritten.
        if (fragment.onlineUsersList != null && fragment.onlineUsersList.size() > 0) {
            fragment.onlineUsersAdapter.setOnlineUsers(fragment.onlineUsersList);
            for (int i = 0; i < fragment.onlineUsersList.size(); i++) {
                fragment.userAvatars.put(fragment.onlineUsersList.get(i).getUserId(),
                        fragment.onlineUsersList.get(i).getUserAvatar());
            }
        }
    }

    @Override
    public void onError(ResponseError error) {
    }
}
