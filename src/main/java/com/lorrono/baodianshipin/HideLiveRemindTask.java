/*
 * Runnable posted by ContactLiveReceiver that, when run, hides the live-remind banner by reaching
 * through the receiver to its activity.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class HideLiveRemindTask implements Runnable
{
    final ContactLiveReceiver receiver;
    HideLiveRemindTask(ContactLiveReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void run()
    {
        receiver.activity.liveRemindLayout.setVisibility(View.GONE);
    }
}
