/*
 * Starts a search for the ranked keyword shown in the left column of the clicked row.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.SearchFragment;

class LeftRankClickListener implements View.OnClickListener {
    final SearchRankAdapter adapter;
    final int position;

    LeftRankClickListener(SearchRankAdapter adapter, int position) {
        super();

        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        SearchFragment fragment = this.adapter.fragment;
        boolean flag = true;
        StringBuilder keyword = new StringBuilder();
        // Appending the item and then an empty string yields its text. A null item would become
        // the literal "null".
        keyword.append(this.adapter.leftItems.get(this.position));
        keyword.append("");
        // The same true value goes to both boolean parameters.
        fragment.loadSearchData(flag, keyword.toString(), flag);
    }
}
