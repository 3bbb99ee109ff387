/*
 * Receives the ranking word list for the search screen, fills the rank adapter and resizes the
 * rank list to fit its rows. A null or empty list leaves both unchanged.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.AsyncDataLoad;

import java.util.List;

class SearchRankCallback implements AsyncDataLoad.SuggesterCallback {
    final SearchFragment fragment;

    SearchRankCallback(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void onCallBack(List<String> list) {
        if (list != null && list.size() != 0) {
            this.fragment.rankAdapter.setData(list);
            this.fragment.setListViewHeightBasedOnChildren(this.fragment.rankList);
        }
    }
}
