/*
 * On each timer run, posts a message with what 2 to the fragment's handler, moving the work from
 * the Timer thread onto the handler's thread.
 */
package com.lorrono.baodianshipin;

import android.os.Message;

import java.util.TimerTask;

/**
 *Message定时
 */
class MessageTimerTask2 extends TimerTask {

    final VideoPosterFragment fragment;

    MessageTimerTask2(VideoPosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 2;
        fragment.handler.sendMessage(msg);
    }
}
