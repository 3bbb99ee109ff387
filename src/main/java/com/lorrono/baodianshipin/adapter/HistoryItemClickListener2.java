/*
 * Re-runs the search for one history row's term when that row is tapped, using the position
 * captured when the row was bound.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class HistoryItemClickListener2 implements View.OnClickListener {
    final SearchHistoryAdapter2 adapter;
    final int position;

    HistoryItemClickListener2(SearchHistoryAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Skips the tap when setData has since swapped in a shorter list.
        if (position < adapter.data.size()) {
            adapter.fragment.loadSearchData(true, adapter.data.get(position), true);
        }
    }
}
