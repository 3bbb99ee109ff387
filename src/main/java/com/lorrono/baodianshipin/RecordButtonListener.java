/*
 * Toggles publishing. When idle it stores the start time, starts a new PublishThread and shows the
 * stop label. When recording it stops and drops the thread and restores the start label.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class RecordButtonListener implements View.OnClickListener {

    final LiveVideoActivity activity;

    RecordButtonListener(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.recording) {
            activity.elapsedTime = System.currentTimeMillis();
            activity.recording = true;
            // PublishThread is an inner class of the activity, so it is built on that activity
            // instance.
            activity.publishThread = activity.new PublishThread();
            activity.publishThread.start();
            activity.recordBtn.setText(R.string.cam_rec_stop);
        } else {
            activity.recording = false;
            activity.publishThread.stop("state");
            activity.publishThread = null;
            activity.recordBtn.setText(R.string.cam_rec_start);
        }
    }
}
