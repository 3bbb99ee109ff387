/*
 * Starts the main screen from the splash activity, then finishes the splash so back does not
 * return to it.
 */
package com.lorrono.baodianshipin;

import android.content.Intent;

/**
 * 启动主页Runnable
 */

class SplashTimeoutTask implements Runnable {
    final SplashActivity activity;

    SplashTimeoutTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Intent launchIntent = new Intent(activity, MainFragmentActivity.class);
        activity.startActivity(launchIntent);
        activity.finish();
    }
}
