/*
 * Reruns a search using the history entry at the row's bound position as the keyword, passing true
 * for both of loadSearchData's flags.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

//搜索历史记录点击的点击事件类
class HistoryItemClickListener implements View.OnClickListener{
	final SearchHistoryAdapter adapter;
	final int position;

	HistoryItemClickListener(SearchHistoryAdapter adapter, int position) {
		super();

		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		this.adapter.fragment.loadSearchData(true, this.adapter.data.get(this.position), true);
	}
}
