/*
 * Runnable that, when run, hides the live-reminder layout on the activity held by its
 * BlackListsReceiver owner.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class ProjectBannerHideTask implements Runnable {
    final BlackListsReceiver owner;

    ProjectBannerHideTask(BlackListsReceiver blackListsReceiver) {
        this.owner = blackListsReceiver;
    }

    @Override
    public void run() {
        this.owner.activity.liveRemindLayout.setVisibility(View.GONE);
    }
}
