/*
 * Updates the section label above the member list while it scrolls. Rows before index
 * moderators.size() + 2 count as the moderator section, whose label is hidden while row 0 is
 * first. Later rows switch the label to the online user count.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.widget.AbsListView;

/**
 * 管理员与在线用户滑动动态变换
 */
class ModeratorScrollListener2 implements AbsListView.OnScrollListener {

	final VideoPosterFragment fragment;

	ModeratorScrollListener2(VideoPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with 3 moderators, rows 0 to 4 are the moderator section, and a first visible
		// row of 5 shows the online count.
		if (firstVisibleItem < 0
				|| firstVisibleItem >= (fragment.moderators.size() + 2)) {
			fragment.onlineUserTypeRemind.setText((fragment.getOnlineUsers())
					+ "位在线用户");
		} else {
			if (firstVisibleItem == 0) {
				fragment.onlineUserTypeRemind.setVisibility(View.GONE);
			} else {
				fragment.onlineUserTypeRemind.setVisibility(View.VISIBLE);
			}
			if (fragment.moderators.size() == 0 || fragment.moderators == null) {
				fragment.onlineUserTypeRemind.setText("暂无管理员");
			} else {
				fragment.onlineUserTypeRemind.setText("管理员");
			}
		}
	}
}
