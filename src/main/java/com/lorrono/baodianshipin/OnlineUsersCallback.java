/*
 * Parses the online users reply into chatUsers. When the list holds users, it passes them to the
 * online users adapter and records each user's avatar in the shared avatar map by user id. A null
 * or empty result still replaces chatUsers but leaves the adapter and avatars as they were. Errors
 * are ignored.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.UserSummary;
import com.lorrono.baodianshipin.log.Logger;

class OnlineUsersCallback implements HttpRequester.ResultCallback {

    final LiveVideoActivity activity;

    OnlineUsersCallback(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求在线用户的接口 result = " + result);
        activity.chatUsers = ResponseParser.parseOnlineUserJson(result);

        if (activity.chatUsers != null && activity.chatUsers.size() > 0) {
            // 设置在线用户列表
            activity.onlineUsersAdapter.setOnlineUsers(activity.chatUsers);
            for (int i = 0; i < activity.chatUsers.size(); i++) {
                // An id already in the map, such as a moderator from the chat room reply, gets
                // this reply's avatar instead.
                activity.userAvatars.put(((UserSummary) activity.chatUsers.get(i)).getUserId(), ((UserSummary) activity.chatUsers.get(i)).getUserAvatar());
            }
        }
    }

    @Override
    public void onError(ResponseError error) {}

}
