/*
 * Parses a chat history response and merges the older messages into the live video activity's chat
 * list. A non-empty batch is prepended to chatMsgs and passed to the adapter, and cursorPos is set
 * to the first message's id. When scrollFlag is not -1, the list is repositioned so the rows shown
 * before keep their place. The row tagged "headerView" is hidden after success and after error
 * alike.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.ChatMessage;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;

/**
 * 聊天记录加载后的回调接口
 */
class ChatRecordLoadCallback implements HttpRequester.ResultCallback {
	
	final LiveVideoActivity activity;
	final int scrollFlag;
	
	ChatRecordLoadCallback(final LiveVideoActivity _activity, final int _scrollFlag) {
		
		this.activity = _activity;
		this.scrollFlag = _scrollFlag;
	}
	
	@Override
	public void onSuccess(final String result) {
		Logger.v("http", "getChatMsgRecord result = " + result);
		ArrayList<ChatMessage> list = ResponseParser.parseChatRoomRecordJson(result);
		View headerView = activity.chatListView.findViewWithTag("headerView");

		// A null list means the response could not be parsed, and an empty list means nothing new
		// arrived. In both cases, unless the flag is -1, the selection only moves to pos + 1,
		// aligned to the current first child's bottom.
		if (list == null) {
			//加载消息记录错误
			if(scrollFlag != -1){
			
			int pos = activity.chatListView.getFirstVisiblePosition();
			activity.chatListView.setSelectionFromTop(pos + 1, activity.chatListView.getChildAt(0).getBottom());
			}
			
		} else {
			if(list.size() == 0) {
				//加载到的消息条数为0
				if(scrollFlag != -1){
					
					int pos = activity.chatListView.getFirstVisiblePosition();
					activity.chatListView.setSelectionFromTop(pos + 1, activity.chatListView.getChildAt(0).getBottom());
				}
				
			}else{
				
				// The adapter is handed the same chatMsgs list again so it redraws with the older
				// rows on top.
				activity.chatMsgs.addAll(0, list);
				activity.chatAdapter.setChatMsgs(activity.chatMsgs);
				activity.cursorPos = list.get(0).getId();
				
					// With pos 0 the header's bottom is used as the offset: for example, addHeight
					// 4 selects row 5 just below the header.
					int addHeight = activity.chatAdapter.computeScroll(list);
					if(scrollFlag != -1){
						int pos = activity.chatListView.getFirstVisiblePosition();
						//刷新或加载后scrollView的位置为0  比较特殊  获取刷新布局的bottom值做为偏移量的
						if(pos == 0){
							activity.chatListView.setSelectionFromTop(1+addHeight, headerView.getBottom());
						}else{
							activity.chatListView.setSelectionFromTop(pos+1+addHeight, activity.chatListView.getChildAt(0).getBottom());
						}
					}
				
			}
		}
		headerView.setVisibility(View.GONE);
		
	
		
	}

	@Override
	public void onError(final ResponseError error) {
		// On error the message list and scroll position are left untouched, and only the loading
		// header is hidden.
		activity.chatListView.findViewWithTag("headerView").setVisibility(View.GONE);
		
	}
}
