/*
 * Scroll listener for the online user list that updates the section tip above it. The tip reads as
 * the moderator section for the first rows and as the online user count further down.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.widget.AbsListView;

class ModeratorScrollListener implements AbsListView.OnScrollListener {

    final LiveVideoActivity activity;

    ModeratorScrollListener(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first onlineUserList.size() + 2 positions count as the moderator section. For
        // example, with 3 moderators, first visible rows 0 to 4 keep the moderator text and row 5
        // onward shows the user count.
        if (firstVisibleItem >= 0 && firstVisibleItem < activity.onlineUserList.size() + 2) {
            // At the very top the tip is hidden; scrolling away from row 0 shows it.
            if (firstVisibleItem == 0) {
                activity.onlineUserTypeTip.setVisibility(View.GONE);
            } else {
                activity.onlineUserTypeTip.setVisibility(View.VISIBLE);
            }
            if (activity.onlineUserList.size() != 0 && activity.onlineUserList != null) {
                activity.onlineUserTypeTip.setText("管理员");
            } else {
                activity.onlineUserTypeTip.setText("暂无管理员");
            }
        } else {
            activity.onlineUserTypeTip.setText(activity.getOnlineUsers() + "位在线用户");
        }
    }
}
