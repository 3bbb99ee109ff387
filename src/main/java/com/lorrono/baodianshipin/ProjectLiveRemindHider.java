/*
 * Runnable posted by ProjectLiveReceiver that hides the project fragment's live-reminder layout
 * once the delay has passed.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class ProjectLiveRemindHider implements Runnable {
    final ProjectLiveReceiver receiver;

    ProjectLiveRemindHider(ProjectLiveReceiver projectLiveReceiver) {
        this.receiver = projectLiveReceiver;
    }

    @Override
    public void run() {
        this.receiver.fragment.liveRemindLayout.setVisibility(View.GONE);
    }
}
