/*
 * Removes the given view from the fragment's rootLayout when its animation ends, so animated views
 * do not stay in the layout afterwards. Only the end event acts; start, repeat and cancel do
 * nothing.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * 动画结束后移除视图
 */
class RemoveViewAnimatorListener implements Animator.AnimatorListener {

    final VideoPosterFragment fragment;
    final View view;

    RemoveViewAnimatorListener(VideoPosterFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.rootLayout.removeView(view);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
