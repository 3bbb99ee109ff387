/*
 * Reacts to app broadcasts for the favorites fragment by matching the intent action. Login and
 * logout clear the selection map and reload the list, and a newly saved favorite reloads it. An
 * edit toggle shows or hides the bottom edit bar. Every branch works only on the fragment and its
 * adapter.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class FavoritesBroadcastReceiver extends BroadcastReceiver {

    final FavoritesFragment fragment;

    FavoritesBroadcastReceiver(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is compared first, so a null action does not throw and matches no branch.
        if ("com.lorrono.baodianshipin.loginSuccess".equals(action)) {
            fragment.adapter.isCheckedMap.clear();
            // After login the list comes from the server sync instead of a local reload.
            fragment.syncFavoritesFromServer();
        } else if ("com.lorrono.baodianshipin.logoutSuccess".equals(action)) {
            fragment.adapter.isCheckedMap.clear();
            // The load-more footer is found by its "footview" tag and is hidden only when it
            // exists.
            View footerView = fragment.favoritesListView.findViewWithTag("footview");
            if (footerView != null)
                footerView.setVisibility(View.GONE);
            fragment.loadData();
        } else if ("com.lorrono.baodianshipin.saveToFavorites".equals(action)) {
            fragment.loadData();
        } else if ("com.lorrono.baodianshipin.isShowBottomEdit".equals(action)) {
            boolean isShowBottomEdit = intent.getBooleanExtra("isShowBottomEdit", false);
            int changePage = intent.getIntExtra("selectedPage", -1);
            // Edit mode opens only when the extra is true and the page index is 2; for example,
            // selectedPage 0 with isShowBottomEdit true falls to the else branch and closes edit
            // mode here.
            if (isShowBottomEdit && changePage == 2) {
                fragment.editLayout.setVisibility(View.VISIBLE);
                fragment.editMode = true;
                fragment.adapter.notifyDataSetChanged();
                fragment.highLightTv();
            } else {
                fragment.editLayout.setVisibility(View.GONE);
                fragment.editMode = false;
                // Leaving edit mode also calls configCheckMap(false) on the adapter.
                fragment.adapter.configCheckMap(false);
            }
        }

    }
}
