/*
 * Waits 300 ms off the main thread. If no second tap came, it re-arms the listener and sends the
 * view to its handler for single-click handling.
 */
package com.lorrono.baodianshipin;

import android.os.Message;
import android.view.View;

class ClickDelayThread extends Thread {

    final DoubleTapClickListener owner;

    final View view;

    ClickDelayThread(DoubleTapClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A second tap within 300 ms sets readyForSingleClick back to true, so this check drops
        // the single click.
        if (!owner.readyForSingleClick) {
            owner.readyForSingleClick = true;
            Message m = owner.handler.obtainMessage();
            m.obj = view;
            owner.handler.sendMessage(m);
        }
    }
}
