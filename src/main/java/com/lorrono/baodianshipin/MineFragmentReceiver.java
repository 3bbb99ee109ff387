/*
 * Keeps MineFragment's offline red point and edit lock in step with broadcasts. Download
 * completion and deletion adjust the fragment's downloaded count and red point. Edit-state changes
 * freeze or free its ViewPager and clicks. Actions are compared constant-first, so an intent with
 * a null action is simply ignored.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MineFragmentReceiver extends BroadcastReceiver {

    final MineFragment fragment;

    MineFragmentReceiver(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.lorrono.baodianshipin.downloadCompleted".equals(action)) {
            fragment.incrementDownloaded();
            fragment.showOfflineRedPoint();
        } else if ("com.lorrono.baodianshipin.noneItem".equals(action)) {
            fragment.hideOfflineRedPoint();
        } else if ("com.lorrono.baodianshipin.deleteItem".equals(action)) {
            // The count is lowered before checkRedPoint, so the check sees the value after the
            // deletion.
            fragment.decrementDownloaded();
            fragment.checkRedPoint();
        } else if ("com.lorrono.baodianshipin.isShowBottomEdit".equals(action)) {
            // 当有编辑状态改变的时候，需要做一些相应的处理
            boolean isEditing = intent.getBooleanExtra("isShowBottomEdit", false);
            // A missing extra reads as false, so it unlocks scrolling, page changes and clicks.
            if (isEditing) {
                fragment.clickDisabled = true;
                fragment.viewPager.setCanScroll(false);
                fragment.viewPager.setCanChangeItem(false);
            } else {
                fragment.clickDisabled = false;
                fragment.viewPager.setCanScroll(true);
                fragment.viewPager.setCanChangeItem(true);
            }
        }
    }
}
