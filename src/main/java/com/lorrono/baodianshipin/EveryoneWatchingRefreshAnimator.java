/*
 * Runs the pull-to-refresh header's frame animation for the everyone-watching fragment. The
 * refresh frame calls onUIRefreshBegin to start the ImageView's background AnimationDrawable and
 * onUIRefreshComplete to stop it. The running drawable is kept in the fragment's loadingAnim
 * field, which both callbacks share; the other callbacks do nothing.
 */
package com.lorrono.baodianshipin;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

class EveryoneWatchingRefreshAnimator implements PtrUIHandler {
    final EveryoneWatchingFragment fragment;
    final ImageView imageView;

    EveryoneWatchingRefreshAnimator(EveryoneWatchingFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

        // The null check covers a completion that arrives before any begin has stored a drawable.
        if (fragment.loadingAnim != null) fragment.loadingAnim.stop();
        imageView.clearAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Only an AnimationDrawable background is started; any other background leaves loadingAnim
        // unchanged and nothing plays.
        if (imageView.getBackground() instanceof AnimationDrawable) {
            fragment.loadingAnim = (AnimationDrawable) imageView.getBackground();
            fragment.loadingAnim.start();
        }
    }
}
