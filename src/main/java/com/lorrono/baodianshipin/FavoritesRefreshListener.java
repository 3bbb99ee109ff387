/*
 * Handles the pull gesture for the favorites list. A refresh reloads local data and closes the
 * header, and a pull is allowed only when the content cannot scroll up any further.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class FavoritesRefreshListener implements PtrHandler {

    final FavoritesFragment fragment;

    FavoritesRefreshListener(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.loadData();
        // The header is closed right after loadData returns.
        fragment.ptrFrame.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
