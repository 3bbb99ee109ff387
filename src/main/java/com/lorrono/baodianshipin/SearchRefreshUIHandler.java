/*
 * Animates the pull-to-refresh loading image on the search screen. When a refresh begins, it
 * starts the image's frame animation and keeps it in the fragment's pendingAnimation. When the
 * refresh completes, it stops that animation and clears any view animation. The reset, prepare and
 * position callbacks do nothing.
 */
package com.lorrono.baodianshipin;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

class SearchRefreshUIHandler implements PtrUIHandler {
    final ImageView loadingView;
    final SearchFragment fragment;

    SearchRefreshUIHandler(SearchFragment searchFragment, ImageView imageView) {
        this.fragment = searchFragment;
        this.loadingView = imageView;
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        // The null check covers a refresh that completes before any AnimationDrawable has been
        // stored.
        if (this.fragment.pendingAnimation != null) {
            this.fragment.pendingAnimation.stop();
        }
        this.loadingView.clearAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean z, byte b, PtrIndicator indicator) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Only an AnimationDrawable background is animated; with any other background,
        // pendingAnimation keeps its previous value.
        if (this.loadingView.getBackground() instanceof AnimationDrawable) {
            this.fragment.pendingAnimation = (AnimationDrawable) this.loadingView.getBackground();
            this.fragment.pendingAnimation.start();
        }
    }
}
