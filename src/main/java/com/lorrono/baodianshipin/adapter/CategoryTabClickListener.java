/*
 * Handles a tap on a home category header that already has its own tab by broadcasting the
 * change-tab action, with the row's index in ApplicationContext.categoryInfoIdList as the
 * "position" extra, through the adapter's activity.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.Intent;
import android.view.View;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.entity.HomeRow;

class CategoryTabClickListener implements View.OnClickListener {
    final HomeAdapter adapter;
    final HomeRow homeRow;

    CategoryTabClickListener(HomeAdapter adapter, HomeRow homeRow) {
        this.adapter = adapter;
        this.homeRow = homeRow;
    }

    @Override
    public void onClick(View v) {

        // indexOf gives -1 for an absent id; HomeAdapter attaches this listener only after
        // checking the list contains it.
        int position = ApplicationContext.categoryInfoIdList.indexOf(homeRow.getCategoryId());
        Intent intent = new Intent("com.lorrono.baodianshipin.changeCategoryTab");
        intent.putExtra("position", position);

        adapter.activity.sendBroadcast(intent);
    }
}
