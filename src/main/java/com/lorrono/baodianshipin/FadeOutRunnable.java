/*
 * Runnable that fades its view from full to zero alpha over 400 ms. It then hands the end of the
 * fade to FadeOutListener, which removes the view and closes the related dialogs.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

class FadeOutRunnable implements Runnable {

    final LiveVideoActivity activity;
    final View view;

    FadeOutRunnable(LiveVideoActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        set.setDuration(400);
        set.start();
        set.addListener(new FadeOutListener(this));
    }
}
