/*
 * Connects pull-to-refresh on the category screen to CategoryFragment.loadCategories.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class CategoryRefreshListener implements PtrHandler {
	final CategoryFragment fragment;
	CategoryRefreshListener(CategoryFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		fragment.loadCategories();
		// refreshComplete runs as soon as loadCategories returns, not from the response callback.
		fragment.ptrFrame.refreshComplete();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// A pull is allowed only when the content view is scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

}
