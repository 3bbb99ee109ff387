/*
 * Pull-to-refresh handler for search results. A pull runs the search again for the trimmed text in
 * the search field, and a pull is allowed only when the content can be pulled down.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class SearchRefreshHandler implements PtrHandler {
    final SearchFragment fragment;

    SearchRefreshHandler(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        this.fragment.loadSearchData(true, this.fragment.searchEdit.getText().toString().trim(), true);
        // refreshComplete is called as soon as loadSearchData returns, not when its results
        // arrive.
        this.fragment.ptrFrame.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view2);
    }
}
