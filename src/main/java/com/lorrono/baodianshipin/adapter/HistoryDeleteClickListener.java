/*
 * Deletes one search-history entry, refreshes the list, and saves the shortened history through
 * the owning fragment.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

//搜索历史删除的点击事件类
class HistoryDeleteClickListener implements View.OnClickListener {
	final SearchHistoryAdapter adapter;
	final int position;

	HistoryDeleteClickListener(SearchHistoryAdapter adapter, int position) {
		super();

		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		// The position was captured when the row was bound. This check skips a click whose index
		// no longer exists after earlier deletions.
		if (this.position < this.adapter.data.size()) {
			// Removes by value, so with duplicate keywords the first equal entry goes.
			this.adapter.data.remove(this.adapter.data.get(this.position));
			this.adapter.notifyDataSetChanged();
			this.adapter.fragment.saveSearchHistory(this.adapter.data);
		}
	}
}
