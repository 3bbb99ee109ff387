/*
 * Tells single taps from double taps. The first tap starts a ClickDelayThread, and a second tap
 * before it wakes is handled as a double tap at once; readyForSingleClick is the flag both sides
 * flip.
 */
package com.lorrono.baodianshipin;

import android.os.Handler;
import android.view.View;

/**
 * 双击监听器
 */
class DoubleTapClickListener implements View.OnClickListener {
    Handler handler;
    boolean readyForSingleClick;

    final VideoPlayerFragment fragment;

    DoubleTapClickListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
        readyForSingleClick = true;
        // Handler tied to the looper of the thread that builds this listener, so onSingleClick
        // runs there.
        handler = new ClickActionHandler(this);
    }

    @Override
    public void onClick(View v) {
        if (readyForSingleClick) {
            readyForSingleClick = false;
            new ClickDelayThread(this, v).start();
        } else {
            readyForSingleClick = true;
            onDoubleClick(v);
        }
    }

    /**
     * Only the two background layouts react to a double tap, both toggling play and pause; other
     * ids do nothing.
     */
    public void onDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.portrait_layout:
                fragment.togglePlayPause();
                break;

            case R.id.landscape_layout:
                fragment.togglePlayPause();
                break;
        }
    }
}
