/*
 * Merges a batch of earlier chat messages into the top of VideoPosterFragment's chat list and
 * refreshes the adapter and the pinned moderator banner. It then repositions the list and hides
 * the history header. A restoreScroll of -1 skips every repositioning step.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.entity.ChatMessage;

import java.util.ArrayList;

class ChatHistoryCallback implements AsyncDataLoad.ListCallback {
	final int restoreScroll;
	final VideoPosterFragment fragment;
	ChatHistoryCallback(VideoPosterFragment fragment,int restoreScroll){
	    super();
		this.fragment = fragment;
		this.restoreScroll = restoreScroll;
	}

	@Override
	public void dataBack(ArrayList<?> data) {
		
		View headerView = fragment.chatListView.findViewWithTag("headerView");
		
		//无更多聊天记录
		if(data == null){
			if (restoreScroll != -1) {
				int oldPos = fragment.chatListView.getFirstVisiblePosition();
				fragment.chatListView.setSelectionFromTop(oldPos + 1, fragment.chatListView.getChildAt(0).getBottom());
			}
		}else{
			if(data.size() != 0){
				// The batch goes in front of the messages already shown.
				fragment.chatMsgs.addAll(0, (ArrayList) data);
				
				fragment.chatAdapter.setChatMsgs(fragment.chatMsgs);
				// selectedChatIndex takes the id of the first message in this batch.
				fragment.selectedChatIndex = ((ChatMessage)data.get(0)).getId();
				//检查此条消息最新条为管理员消息
				for (int i = fragment.chatMsgs.size() - 1; i >= 0; i--) {
					// Scanning from the end finds the last message in the whole list whose user is
					// a moderator, and only that one fills the banner.
					if (fragment.chatAdapter.getModerators().contains(((ChatMessage) fragment.chatMsgs.get(i)).getUserId())) {
						fragment.moderatorMsgLayout.setVisibility(View.VISIBLE);
						fragment.moderatorMsgText.setText(fragment.chatAdapter.getExpressionString(ApplicationContext.mContext, ((ChatMessage) fragment.chatMsgs.get(i)).getUserName() + ":" + ((ChatMessage) fragment.chatMsgs.get(i)).getChatContent()));
						break;
					}
				}
				
				// The row offset comes from the adapter for just this batch.
				int position = fragment.chatAdapter.computeScroll((ArrayList) data);
				if (restoreScroll != -1) {
					int oldPos = fragment.chatListView.getFirstVisiblePosition();
					if(oldPos == 0){
						// The new first visible row is the returned position plus the old first
						// visible position plus one. For example, position 10 and old position 2
						// give row 13, placed at the current top child's bottom. At old position
						// 0, the header's bottom is used as the offset instead.
						fragment.chatListView.setSelectionFromTop(position + 1, headerView.getBottom());
					}else{
						fragment.chatListView.setSelectionFromTop(position + oldPos + 1, fragment.chatListView.getChildAt(0).getBottom());
					}
				}
			}else{
				if (restoreScroll != -1) {
					int oldPos = fragment.chatListView.getFirstVisiblePosition();
					// An empty batch only moves the list down by one row.
					fragment.chatListView.setSelectionFromTop(oldPos + 1, fragment.chatListView.getChildAt(0).getBottom());
				}
			}
		}
		
		// The header is hidden in every case, including a null batch.
		headerView.setVisibility(View.GONE);
		
	}

}
