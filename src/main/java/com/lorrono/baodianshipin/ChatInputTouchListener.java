/*
 * Touch handler for the chat input field. It either opens the too-many-users dialog or closes the
 * emoji bar and resets the emoji button before typing.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

class ChatInputTouchListener implements View.OnTouchListener {

    final LiveVideoActivity activity;

    ChatInputTouchListener(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any hint that is not null, not empty and not the default hint text sends the touch to
        // the too-many-users dialog instead.
        if (!"说点什么吧".equals(activity.inputEdit.getHint()) && activity.inputEdit.getHint() != null && !activity.inputEdit.getHint().equals("")) {
            activity.showTooManyUsersDialog();
        } else {
            if (activity.faceBar.getVisibility() == View.VISIBLE) {
                activity.faceBar.setVisibility(View.GONE);
            }
            if (activity.faceBarShown && activity.faceBar.getVisibility() == View.GONE) {
                activity.faceBtn.setImageResource(R.drawable.chat_face_btn_selector);
                activity.faceBarShown = false;
            }
        }
        // Returning false leaves the touch unconsumed, so the field still handles it itself.
        return false;
    }

}
