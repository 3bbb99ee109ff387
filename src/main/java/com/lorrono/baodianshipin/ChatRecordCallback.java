/*
 * Handles the HTTP response for earlier chat records in VideoPosterFragment. It parses the JSON,
 * prepends the messages, refreshes the adapter and the moderator banner, and repositions the list
 * unless restoreScroll is -1. Success and error both end by hiding the list's headerView.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.ChatMessage;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;

class ChatRecordCallback implements HttpRequester.ResultCallback {
	final int restoreScroll;
	final VideoPosterFragment fragment;

	ChatRecordCallback(VideoPosterFragment fragment,int restoreScroll){
	    super();
		this.fragment = fragment;
		this.restoreScroll = restoreScroll;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "getChatMsgRecord result = " + result);
		// The parser's null result and an empty list take separate branches below, but neither
		// adds anything.
		ArrayList<ChatMessage> data = ResponseParser.parseChatRoomRecordJson(result);
		View headerView = fragment.chatListView.findViewWithTag("headerView");

		//无更多聊天记录
		if(data == null){
			if (restoreScroll != -1) {
				int oldPos = fragment.chatListView.getFirstVisiblePosition();
				fragment.chatListView.setSelectionFromTop(oldPos + 1, fragment.chatListView.getChildAt(0).getBottom());
			}
		}else{
			if(data.size() != 0){
				// Parsed messages go before those already in the list.
				fragment.chatMsgs.addAll(0, data);
				
				fragment.chatAdapter.setChatMsgs(fragment.chatMsgs);

				//取第一条聊天记录的id作为加载更多标识
				fragment.selectedChatIndex = data.get(0).getId();

				//检查此条消息最新条为管理员消息
				for (int i = fragment.chatMsgs.size() - 1; i >= 0; i--) {
					// Walking from the end of the full list, the first match is the last moderator
					// message; the loop stops there.
					if (fragment.chatAdapter.getModerators().contains(((ChatMessage) fragment.chatMsgs.get(i)).getUserId())) {
						fragment.moderatorMsgLayout.setVisibility(View.VISIBLE);
						fragment.moderatorMsgText.setText(fragment.chatAdapter.getExpressionString(ApplicationContext.mContext, ((ChatMessage) fragment.chatMsgs.get(i)).getUserName() + ":" + ((ChatMessage) fragment.chatMsgs.get(i)).getChatContent()));
						break;
					}
				}
				
				// computeScroll receives only the new batch.
				int position = fragment.chatAdapter.computeScroll(data);
				if (restoreScroll != -1) {
					int oldPos = fragment.chatListView.getFirstVisiblePosition();
					if(oldPos == 0){
						// With old position 0, the target row is position plus one, for example 7
						// for position 6, aligned to the header's bottom. Otherwise the old
						// position is added too, for example 6 + 3 + 1 = 10, aligned to the
						// current top child's bottom.
						fragment.chatListView.setSelectionFromTop(position + 1, headerView.getBottom());
					}else{
						fragment.chatListView.setSelectionFromTop(position + oldPos + 1, fragment.chatListView.getChildAt(0).getBottom());
					}
				}
			}else{
				if (restoreScroll != -1) {
					int oldPos = fragment.chatListView.getFirstVisiblePosition();
					// No new records moves the list down by one row.
					fragment.chatListView.setSelectionFromTop(oldPos + 1, fragment.chatListView.getChildAt(0).getBottom());
				}
			}
		}
		
		headerView.setVisibility(View.GONE);
	}

	@Override
	public void onError(ResponseError error) {
		View headerView = fragment.chatListView.findViewWithTag("headerView");
		// An error only hides the header; the list is left unchanged.
		headerView.setVisibility(View.GONE);
	}

}
