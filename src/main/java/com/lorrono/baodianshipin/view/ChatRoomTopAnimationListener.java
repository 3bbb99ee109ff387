/*
 * When a first animation ends, hides the outgoing text view, shows the incoming one and slides it
 * into place over the shared duration, then puts the new text on it.
 */
package com.lorrono.baodianshipin.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

class ChatRoomTopAnimationListener implements Animator.AnimatorListener {
    final ChatRoomTopAnimation animation;
    final String text;

    ChatRoomTopAnimationListener(ChatRoomTopAnimation animation, String text) {
        this.animation = animation;
        this.text = text;
    }

    @Override
    public void onAnimationStart(Animator a) {

    }

    @Override
    public void onAnimationRepeat(Animator a) {

    }

    @Override
    public void onAnimationEnd(Animator a) {
        animation.firstText.setVisibility(View.INVISIBLE);
        animation.secondText.setVisibility(View.VISIBLE);

        // The move starts one first-view height below and ends at 0, e.g. from 40 px down to 0, so
        // the second view rises by exactly the height of the line it replaces.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animation.secondText, "translationY", new float[]{
                animation.firstText.getHeight(), 0});

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(animation.duration);
        animator.start();

        animation.secondText.setText(text);
    }

    @Override
    public void onAnimationCancel(Animator a) {

    }
}
