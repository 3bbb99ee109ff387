/*
 * Watches the device angle until the phone is physically held in the posture the fragment already
 * shows. At that point, if the screen is not locked, it requests SCREEN_ORIENTATION_SENSOR and
 * turns itself off through disableOrientationListener.
 */
package com.lorrono.baodianshipin;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {
    final VideoPlayerFragment fragment;

    OrientationListener(VideoPlayerFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Angles within 30 degrees of 0/360 or 180 count as portrait, and angles within 30 degrees
        // of 90 or 270 count as landscape. Angles in the gaps, such as 45, and the unknown value
        // -1 match neither branch.
        if ((orientation >= 0 && orientation <= 30) || (orientation >= 330 && orientation <= 360) || (orientation >= 150
                && orientation <= 210)) {
            // 竖屏
            if (fragment.isPortrait && !fragment.screenLocked) {
                // isAdded guards getActivity, which returns null once the fragment is detached.
                if (fragment.isAdded()) {
                    fragment.getActivity().setRequestedOrientation(ActivityInfo
                            .SCREEN_ORIENTATION_SENSOR);
                    fragment.disableOrientationListener();
                }
            }

        } else if ((orientation >= 60 && orientation <= 120) || (orientation >= 240 && orientation <= 300)) {
            // 横屏
            if (!fragment.isPortrait && !fragment.screenLocked) {
                if (fragment.isAdded()) {
                    fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    fragment.disableOrientationListener();
                }
            }
        }
    }
}
