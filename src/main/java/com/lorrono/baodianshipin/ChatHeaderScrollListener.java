/*
 * Loads older chat records when the chat list settles at its top, and dismisses the chat adapter's
 * popup on every scroll. The tagged header view doubles as the loading indicator: the request
 * fires only while that header is GONE, so showing it blocks repeat loads.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 聊天滚动监听器
 */
class ChatHeaderScrollListener implements AbsListView.OnScrollListener{

	final VideoPosterFragment fragment;

	ChatHeaderScrollListener(VideoPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		View headerView = fragment.chatListView.findViewWithTag("headerView");
		// State 1 is AbsListView's touch-scroll state, so no load starts while the finger is still
		// dragging.
		if ((fragment.chatListView.getFirstVisiblePosition() == 0)
				&& (scrollState != 1)
				&& headerView.getVisibility() == View.GONE) {
			headerView.setVisibility(View.VISIBLE);
			TextView headerTip = (TextView) headerView.findViewById(R.id.footer_tip_tv);
			headerTip.setClickable(false);
			headerView.findViewById(R.id.footer_bar).setVisibility(
					View.VISIBLE);
			headerTip.setText("正在加载更多聊天记录...");
			fragment.loadChatRecord(fragment.selectedChatIndex);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		if (fragment.chatAdapter != null) {
			fragment.chatAdapter.dismissPopupWindow();
		}
	}
}
