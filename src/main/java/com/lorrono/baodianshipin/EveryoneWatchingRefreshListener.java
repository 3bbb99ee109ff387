/*
 * Handles the pull gesture for the everyone-watching list. A refresh reloads the data and closes
 * the header, and a pull is allowed only when the content cannot scroll up any further.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class EveryoneWatchingRefreshListener implements PtrHandler {
    final EveryoneWatchingFragment fragment;

    EveryoneWatchingRefreshListener(EveryoneWatchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.loadData(true);
        // The header is closed right after loadData(true) returns.
        fragment.ptrFrame.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
