/*
 * Pull-to-refresh UI callback that plays the frame animation set as an ImageView's background
 * while a refresh runs. It stores that animation in the fragment's loadingAnimation field so that
 * refresh completion can stop it.
 */
package com.lorrono.baodianshipin;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

class LoadingAnimationHandler implements PtrUIHandler
{
    final ImageView view;
    final CategoryTypeFragment fragment;

    LoadingAnimationHandler ( CategoryTypeFragment fragment, ImageView view )
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onUIReset ( PtrFrameLayout frame )
    {
    }

    @Override
    public void onUIRefreshPrepare ( PtrFrameLayout frame )
    {
    }

    @Override
    public void onUIRefreshComplete ( PtrFrameLayout frame )
    {
        // loadingAnimation stays null until a refresh has begun with an AnimationDrawable
        // background, so the check avoids stopping nothing.
        if ( fragment.loadingAnimation != null )
            fragment.loadingAnimation.stop ();
        // clearAnimation only affects view animations. The frame animation is stopped by the call
        // above.
        view.clearAnimation ();
    }

    @Override
    public void onUIPositionChange ( PtrFrameLayout frame, boolean isUnderTouch, byte state, PtrIndicator props )
    {
    }

    @Override
    public void onUIRefreshBegin ( PtrFrameLayout frame )
    {
        // Only an AnimationDrawable can be started. Any other background leaves loadingAnimation
        // unchanged, and no animation plays.
        if ( view.getBackground () instanceof AnimationDrawable )
        {
            fragment.loadingAnimation = (AnimationDrawable) view.getBackground ();
            fragment.loadingAnimation.start ();
        }
    }
}
