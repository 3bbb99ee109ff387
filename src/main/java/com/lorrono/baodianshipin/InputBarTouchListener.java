/*
 * Touch handler for the bottom input bar. A press that lands on that bar opens the too-many-users
 * dialog.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

class InputBarTouchListener implements View.OnTouchListener {

    final LiveVideoActivity activity;

    InputBarTouchListener(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && view.getId() == R.id.chat_inputbar_bottom) {
            activity.showTooManyUsersDialog();
        }
        // Returning true consumes every touch, so the bar's own touch and click handling never
        // runs.
        return true;
    }

}
