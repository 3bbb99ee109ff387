/*
 * Handles the chat room list response. The first parsed room becomes the current room, and the
 * fragment then connects to it, loads history and online members, and records its moderators and
 * member limit. An empty list hides the chat input bar instead, and request errors are ignored.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 请求聊天室的接口
 */
class ChatRoomInfoCallback implements HttpRequester.ResultCallback {

    final VideoPosterFragment fragment;

    ChatRoomInfoCallback(VideoPosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求聊天室的接口 result = " + result);
        fragment.chatRooms = ResponseParser.parseChatRoomJson(result);
        if (fragment.chatRooms.size() > 0) {
            fragment.chatInputBar.setVisibility(View.VISIBLE);
            fragment.currentRoom = fragment.chatRooms.get(0);
            fragment.connectChatRoom();
            // The first history load passes -1 as the index, whereas the chat scroll listener
            // passes selectedChatIndex for later pages.
            fragment.loadChatRecord(-1);
            fragment.loadOnlineMembers();
            fragment.moderators = fragment.currentRoom.getModeratorsList();
            fragment.chatRoomLimit = fragment.currentRoom.getLimit();
            fragment.chatRoomReady = true;
            // Posted after chatRoomReady is set, so the flag is already true when message 8 is
            // handled.
            fragment.handler.sendEmptyMessage(8);
            // Only a non-empty moderator list reaches both adapters and the avatar and joined-id
            // collections; showModeratorsMsg runs either way.
            if (fragment.moderators != null && fragment.moderators.size() > 0) {
				/* 管理员 */
                fragment.onlineUsersAdapter.setModerators(fragment.moderators);
                fragment.chatAdapter.setModerators(fragment.moderators);
                for (int i = 0; i < fragment.moderators.size(); i++) {
                    fragment.userAvatars.put(fragment.moderators.get(i).getUserId(),
                            fragment.moderators.get(i).getUserAvatar());
                }
                for (int j = 0; j < fragment.moderators.size(); j++) {
                    fragment.joinedUserIds.add(fragment.moderators.get(j).getUserId());
                }
            }
            fragment.showModeratorsMsg();
        } else {
            fragment.chatInputBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError(ResponseError error) {
    }
}
