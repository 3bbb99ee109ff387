/*
 * Listener for the fade started by FadeOutRunnable. When the fade ends, it removes the faded view
 * from the chat message layout and closes the activity's user profile dialog and popup window.
 */
package com.lorrono.baodianshipin;

import com.nineoldandroids.animation.Animator;

class FadeOutListener implements Animator.AnimatorListener {

    final FadeOutRunnable parent;

    FadeOutListener(FadeOutRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.activity.chatMsgLayout.removeView(parent.view);
        parent.activity.dismissUserProfileDialog();
        parent.activity.dismissPopupWindow();
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}

}
