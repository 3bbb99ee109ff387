/*
 * Runnable posted by SearchLiveReceiver that hides the search fragment's live-reminder layout once
 * the delay has passed.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class SearchLiveRemindHider implements Runnable {
    final SearchLiveReceiver receiver;

    SearchLiveRemindHider(SearchLiveReceiver searchLiveReceiver) {
        this.receiver = searchLiveReceiver;
    }

    @Override
    public void run() {
        this.receiver.fragment.liveRemindLayout.setVisibility(View.GONE);
    }
}
