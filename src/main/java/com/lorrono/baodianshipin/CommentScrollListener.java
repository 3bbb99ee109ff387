/*
 * Pages comments into the list as it scrolls. onScroll stores the last visible row index in
 * serieIdTemp, and onScrollStateChanged compares it with the episode adapter's count to detect the
 * bottom. The first scroll also hides the comment edit bar once.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 评论列表滚动监听
 */
class CommentScrollListener implements AbsListView.OnScrollListener {

	final VideoPosterFragment fragment;

	CommentScrollListener(VideoPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (!fragment.commentHeaderShown) {
			fragment.commentHeaderShown = true;
			fragment.commentEditBottom.setVisibility(View.GONE);
		}
		// Example: rows 4 to 9 visible give serieIdTemp 9, which triggers only when the adapter
		// count is 9 and the state is not touch scroll.
		if (fragment.serieIdTemp == fragment.episodeAdapter.getCount()
				&& fragment.serieIdTemp > 5 && scrollState != 1) {
			// A page number of 1 or lower stops paging here.
			if (fragment.commentMeta.getPageNo() <= 1) {
				return;
			}

			View foot = fragment.commentListView.findViewWithTag("footview");
			foot.setVisibility(View.VISIBLE);
			TextView footTip = (TextView) foot.findViewById(R.id.footer_tip_tv);
			footTip.setClickable(false);
			if (fragment.currentLive) {
				foot.findViewById(R.id.footer_bar).setVisibility(View.VISIBLE);
				footTip.setText("正在加载...");
				fragment.loadCommentData(fragment.currentVideo,
						20,
						fragment.commentMeta.getPageNo());
			} else {
				foot.findViewById(R.id.footer_bar).setVisibility(View.GONE);
				footTip.setText("没有更多了");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		fragment.serieIdTemp = firstVisibleItem + visibleItemCount - 1;
	}
}
