/*
 * Listens for download broadcasts for OfflineListFragment. Four refresh-type actions schedule an
 * OfflineListRefreshRunnable. Edit-state changes show or hide the bottom edit bar and toggle
 * editMode. Both branches do nothing until the fragment's views and adapter exist.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class OfflineListFragmentReceiver extends BroadcastReceiver {

    final OfflineListFragment fragment;

    OfflineListFragmentReceiver(OfflineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.lorrono.baodianshipin.REFRESH_OFFLINE_UI".equals(action)
                || "com.lorrono.baodianshipin.PRE_DOWNLOAD_COMPLETE".equals(action)
                || "com.lorrono.baodianshipin.DOWNLOAD_STATE_CHANGED".equals(action)
                || "com.lorrono.baodianshipin.FIND_ALL_DOWNLOAD_INFO_COMPLETE".equals(action)) {
            if (fragment.loadingTip != null && fragment.listAdapter != null) {
                // Posted with a 1000 ms delay. postDelayed runs the runnable itself, so it does
                // not pass through the handler's message switch. A burst of broadcasts posts one
                // refresh for each broadcast.
                fragment.handler.postDelayed(new OfflineListRefreshRunnable(OfflineListFragmentReceiver.this, context), 1000);
            }
        } else if ("com.lorrono.baodianshipin.isShowBottomEdit".equals(action)) {
            // 当有编辑状态改变的时候，需要做一些相应的处理
            if (fragment.editLayout != null && fragment.listAdapter != null) {
                boolean isEditing = intent.getBooleanExtra("isShowBottomEdit", false);
                int currentPage = intent.getIntExtra("selectedPage", -1);
                // Edit mode opens only for page 1. Any other page, or a missing extra read as -1,
                // closes edit mode and unchecks every row.
                if (isEditing && currentPage == 1) {
                    fragment.editLayout.setVisibility(View.VISIBLE);
                    fragment.editMode = true;
                    // 刷新界面
                    fragment.listAdapter.notifyDataSetChanged();

                    // 更新选择全选的状态
                    fragment.updateSelectState();
                } else {
                    fragment.editLayout.setVisibility(View.GONE);
                    fragment.editMode = false;
                    fragment.listAdapter.configCheckMap(false);
                }
            }
        }
    }
}
