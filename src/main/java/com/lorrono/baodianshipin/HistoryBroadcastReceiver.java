/*
 * Reacts to app broadcasts for the history fragment by matching the intent action. Login, a saved
 * history entry and logout all reload the list through loadData(false, false, true). Logout first
 * empties the in-memory list and hides the footer. An edit toggle shows or hides the bottom edit
 * bar.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class HistoryBroadcastReceiver extends BroadcastReceiver {

    final HistoryFragment fragment;

    HistoryBroadcastReceiver(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is compared first, so a null action does not throw and matches no branch.
        if ("com.lorrono.baodianshipin.loginSuccess".equals(action)) {
            fragment.adapter.isCheckedMap.clear();
            fragment.loadData(false, false, true);
        } else if ("com.lorrono.baodianshipin.logoutSuccess".equals(action)) {
            fragment.adapter.isCheckedMap.clear();
            // The load-more footer is found by its "footview" tag and is hidden only when it
            // exists.
            View footerView = fragment.listView.findViewWithTag("footview");
            if (footerView != null)
                footerView.setVisibility(View.GONE);
            // historyList is cleared in place and handed back to the adapter, so the old entries
            // are gone before the reload.
            fragment.historyList.clear();
            fragment.adapter.setInfos(fragment.historyList);
            fragment.loadData(false, false, true);
        }else if ("com.lorrono.baodianshipin.saveToLocalHistory".equals(action)) {
            fragment.loadData(false, false, true);
        }else if ("com.lorrono.baodianshipin.isShowBottomEdit".equals(action)) {
            boolean isShowBottomEdit = intent.getBooleanExtra("isShowBottomEdit", false);
            int changePage = intent.getIntExtra("selectedPage", -1);
            // Edit mode opens only when the extra is true and the page index is 0; for example,
            // selectedPage 2 falls to the else branch and closes edit mode here.
            if (isShowBottomEdit && changePage == 0) {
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
