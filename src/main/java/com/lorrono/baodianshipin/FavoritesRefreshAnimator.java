/*
 * Runs the pull-to-refresh header animation for the favorites fragment. onUIRefreshBegin starts
 * the ImageView's background AnimationDrawable, and onUIRefreshComplete stops it. The drawable is
 * stored in the fragment's loadingAnimation field, which both callbacks share; the other callbacks
 * are empty.
 */
package com.lorrono.baodianshipin;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

class FavoritesRefreshAnimator implements PtrUIHandler {

    final FavoritesFragment fragment;
    final ImageView imageView;

    FavoritesRefreshAnimator(FavoritesFragment fragment,ImageView imageView) {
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
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Only an AnimationDrawable background is started; with any other background nothing plays
        // and the field keeps its old value.
        if (imageView.getBackground() instanceof AnimationDrawable) {
            fragment.loadingAnimation = (AnimationDrawable) imageView.getBackground();
            fragment.loadingAnimation.start();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

        // The null check covers a completion that arrives before any begin has stored a drawable.
        if (fragment.loadingAnimation != null) fragment.loadingAnimation.stop();
        imageView.clearAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
