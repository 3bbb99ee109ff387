/*
 * Pull-to-refresh handler for CategoryTypeFragment. A pull reloads the fragment with its current
 * category and level-2/level-3 selections, and a pull is allowed only when the content cannot
 * scroll further up.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class CategoryRefreshHandler implements PtrHandler
{
    final CategoryTypeFragment fragment;

    CategoryRefreshHandler ( CategoryTypeFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin ( PtrFrameLayout arg0 )
    {
        fragment.loadData ( true, fragment.categoryId, fragment.selectedLevel2, fragment.selectedLevel3 );
        // refreshComplete runs as soon as loadData returns, so the header closes without waiting
        // for any later result.
        fragment.ptrFrame.refreshComplete ();
    }

    @Override
    public boolean checkCanDoRefresh ( PtrFrameLayout frame, View content, View header )
    {
        return PtrDefaultHandler.checkContentCanBePulledDown ( frame, content, header );
    }
}
