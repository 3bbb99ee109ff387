/*
 * Handles the chat room reply by parsing the room list. When the list holds at least one room, it
 * shows the chat and share bars, takes the first room, connects to it and loads its online
 * members. It also stores the room's moderators and chat limit. The moderators go to both
 * adapters, to the shared avatar map keyed by user id, and to the admin id list. An empty list
 * hides both bars with INVISIBLE, which keeps their layout space. Errors are ignored.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.ChatRoom;
import com.lorrono.baodianshipin.entity.UserDetail;
import com.lorrono.baodianshipin.log.Logger;

class ChatRoomCallback implements HttpRequester.ResultCallback {

    final LiveVideoActivity activity;

    ChatRoomCallback(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求聊天室的接口 result = " + result);
        activity.roomList = ResponseParser.parseChatRoomJson(result);
        if (activity.roomList.size() > 0) {
            // 显示聊天框
            activity.inputBar.setVisibility(View.VISIBLE);
            activity.shareBottomBar.setVisibility(View.VISIBLE);
            // Only the first room is used; any further rooms in the list are ignored.
            activity.room = (ChatRoom) activity.roomList.get(0);
            activity.connectChatRoom();
            activity.loadOnlineMembers();
            activity.onlineUserList = activity.room.getModeratorsList();
            activity.chatLimit = activity.room.getLimit();
            activity.handler.sendEmptyMessage(8);
            if (activity.onlineUserList != null && activity.onlineUserList.size() > 0) {
                activity.onlineUsersAdapter.setModerators(activity.onlineUserList);
                activity.chatAdapter.setModerators(activity.onlineUserList);
                // Avatars are keyed by user id, so a later write for the same id, such as from the
                // online users reply, replaces this one.
                for (int i = 0; i < activity.onlineUserList.size(); i++) {
                    activity.userAvatars.put(((UserDetail) activity.onlineUserList.get(i)).getUserId(), ((UserDetail) activity.onlineUserList.get(i)).getUserAvatar());
                }
                for (int i = 0; i < activity.onlineUserList.size(); i++) {
                    activity.adminIds.add(((UserDetail) activity.onlineUserList.get(i)).getUserId());
                }
            }
        } else {
            activity.inputBar.setVisibility(View.INVISIBLE);
            activity.shareBottomBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError(ResponseError error) {}

}
