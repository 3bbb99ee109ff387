/*
 * Timer task that posts message 1 to the activity's handler on each run. This moves the work from
 * the timer thread to the handler's thread.
 */
package com.lorrono.baodianshipin;

import android.os.Message;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask {

    final LiveVideoActivity activity;

    MessageTimerTask(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 1;
        activity.handler.sendMessage(msg);
    }

}
