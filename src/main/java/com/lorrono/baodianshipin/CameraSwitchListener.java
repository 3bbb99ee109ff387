/*
 * Click handler for the camera switch button. It first stops any running publish and restores the
 * record label. It then moves to another camera when the device reports more than one, or shows a
 * toast when there is only one.
 */
package com.lorrono.baodianshipin;

import android.hardware.Camera;
import android.view.View;
import android.widget.Toast;

class CameraSwitchListener implements View.OnClickListener {

    final LiveVideoActivity activity;

    CameraSwitchListener(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.recording) {
            // stop recording
            activity.recording = false;
            // The publish thread is stopped and dropped here, so a later record click builds a
            // fresh one.
            activity.publishThread.stop("state");
            activity.publishThread = null;
            activity.recordBtn.setText(R.string.cam_rec_start);

        }
        // Recording was cleared just above, so a click made during recording still goes on to
        // switch the camera.
        if (!activity.recording) {
            int cnum = Camera.getNumberOfCameras();
            if (cnum > 1) {
                // release the old camera instance
                // switch camera, from the front and the back and vice versa
                activity.releaseCamera();
                activity.chooseCamera();
            } else {
                Toast.makeText(activity, "Sorry, your phone has only one camera!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
