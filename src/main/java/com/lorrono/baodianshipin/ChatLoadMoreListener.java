/*
 * Scroll listener on the chat list. It fetches older chat records when the list sits at its top
 * and is not being dragged by touch. It also dismisses the chat adapter's popup window on every
 * scroll.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

class ChatLoadMoreListener implements AbsListView.OnScrollListener {

    final LiveVideoActivity activity;

    ChatLoadMoreListener(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The loading row is found by its tag. Its GONE state is the guard, so while it stays
        // visible no second load starts.
        View footerView = activity.chatListView.findViewWithTag("headerView");
        // 第一个item可见并且没有在移动状态并且footerView不可见就显示footerView并加载更多聊天记录
        if (activity.chatListView.getFirstVisiblePosition() == 0 && scrollState != SCROLL_STATE_TOUCH_SCROLL && footerView.getVisibility() == View.GONE) {
            footerView.setVisibility(View.VISIBLE);
            TextView tipText = (TextView) footerView.findViewById(R.id.footer_tip_tv);
            tipText.setClickable(false);
            footerView.findViewById(R.id.footer_bar).setVisibility(View.VISIBLE);
            tipText.setText("正在加载更多聊天记录...");
            // The activity's cursorPos is passed as the starting point for this load.
            activity.loadChatRecords(activity.cursorPos);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleIndex, int visibleItemCount, int totalItemCount) {
        // The adapter is null-checked because scroll callbacks can arrive before it is set.
        if (activity.chatAdapter != null) {
            // 隐藏PopupWindow
            activity.chatAdapter.dismissPopupWindow();
        }
    }
}
