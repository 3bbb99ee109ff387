/*
 * Brackets an expand or collapse animation. At the start it fades the content to the minimum
 * alpha; at the end it clears the animation, lets touches through again and reports the opposite
 * of the expanded flag to any listener.
 */
package com.lorrono.baodianshipin.view;

import android.view.animation.Animation;

class ExpandableTextViewAnimationListener implements Animation.AnimationListener {
    final ExpandableTextView view;
    ExpandableTextViewAnimationListener(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        view.clearAnimation();
        view.interceptTouch = false;
        if (view.listener != null) {
            view.listener.onExpandStateChanged(view.contentView, !view.expanded);
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) { }

    @Override
    public void onAnimationStart(Animation animation) {
        ExpandableTextView.setViewAlpha(view.contentView, view.minAlpha);
    }
}
