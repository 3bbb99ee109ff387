/*
 * Connects pull-to-refresh on the home list to HomeFragment. A pull is allowed only when the
 * library's default check finds the content can be pulled down, and each refresh reloads the
 * content.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class HomeRefreshHandler implements PtrHandler {
	final HomeFragment homeFragment;

	HomeRefreshHandler(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		homeFragment.loadContent();
		// refreshComplete is called as soon as loadContent returns, so the header closes without
		// waiting for any reply to arrive.
		homeFragment.ptrFrame.refreshComplete();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View headerView) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, headerView);
	}
}
