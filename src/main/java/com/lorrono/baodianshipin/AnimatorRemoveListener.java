/*
 * Animation listener that removes one given view from the activity's like layout when its
 * animation ends. The start, repeat and cancel callbacks do nothing, so only the end of the
 * animation triggers removal.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class AnimatorRemoveListener implements Animator.AnimatorListener {

    final LiveVideoActivity activity;
    final View view;

    AnimatorRemoveListener(LiveVideoActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.likeLayout.removeView(view);
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

}
