/*
 * Feeds search suggestion words into the tip adapter. A null or empty list is ignored, so the
 * earlier suggestions stay on screen.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.AsyncDataLoad;

import java.util.List;

class SearchTipCallback implements AsyncDataLoad.SuggesterCallback {
    final SearchFragment fragment;

    SearchTipCallback(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void onCallBack(List<String> list) {
        if (list != null && list.size() != 0) {
            this.fragment.tipAdapter.setData(list);
        }
    }
}
