/*
 * Takes a list of older chat messages loaded for the live video activity and puts them at the top
 * of its chat list. When scrollFlag is not -1, the list is repositioned so the rows the user was
 * looking at stay in place. A flag of -1 skips all repositioning. Every path ends by hiding the
 * view tagged "headerView".
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.AsyncDataLoad.ListCallback;
import com.lorrono.baodianshipin.entity.ChatMessage;

import java.util.ArrayList;

/**
 * 聊天记录加载后的回调接口
 */
class ChatHistoryLoadCallback implements ListCallback {
	
	final LiveVideoActivity activity;
	final int scrollFlag;
	
	ChatHistoryLoadCallback(final LiveVideoActivity _activity, final int _scrollFlag) {
		
		this.activity = _activity;
		this.scrollFlag = _scrollFlag;
	}
	
	@Override
	public void dataBack(ArrayList<?> list) {
		// The header is looked up before any branching because all outcomes, including null and
		// empty lists, end by hiding it.
		View headerView = activity.chatListView.findViewWithTag("headerView");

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
				
				// The batch goes in front of the existing messages, and cursorPos takes the id of
				// the batch's first element.
				activity.chatMsgs.addAll(0, (ArrayList) list);
				activity.chatAdapter.setChatMsgs(activity.chatMsgs);
				activity.cursorPos = ((ChatMessage)list.get(0)).getId();
				// addHeight is added to the row index: with pos 3 and addHeight 5, row 9 is
				// selected at the old first child's bottom, so the same rows stay on screen.
				int addHeight = activity.chatAdapter.computeScroll((ArrayList) list);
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
}
