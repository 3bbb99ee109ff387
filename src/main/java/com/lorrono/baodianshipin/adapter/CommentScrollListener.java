/*
 * Triggers the adapter's loadMoreData when the list comes to rest with its last row fully visible,
 * using a flag recorded during scrolling.
 */
package com.lorrono.baodianshipin.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 滑动监听
 */
class CommentScrollListener extends RecyclerView.OnScrollListener {

    final SerieDetailAdapter adapter;
    boolean scrolledDown = false;

    CommentScrollListener(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 如果停止滚动，当RecyclerView所显示的list底部与所有行底部齐时
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1)
                && scrolledDown) {
            adapter.loadMoreData(false);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The flag follows the horizontal delta dx of the latest scroll event; a dx of zero or
        // less clears it.
        if (dx > 0) {
            scrolledDown = true;
        } else {
            scrolledDown = false;
        }
    }
}
