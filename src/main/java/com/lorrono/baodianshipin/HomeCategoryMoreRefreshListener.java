/*
 * Handles pull-to-refresh for the category "more" list. It reloads either the specials or the
 * first page, depending on the fragment's isSpecial flag, then closes the header.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class HomeCategoryMoreRefreshListener implements PtrHandler {

    final HomeCategoryMoreFragment fragment;

    HomeCategoryMoreRefreshListener(HomeCategoryMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // isSpecial selects the specials request; otherwise loadPage(true) reloads the paged list.
        if (fragment.isSpecial){
            fragment.loadSpecials();
        }else{
            fragment.loadPage(true);
        }
        // The header is closed right after the load call returns.
        fragment.ptrFrame.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
