/*
 * Stream event listener that loads each video url it receives into the activity's video view. It
 * attaches VideoPreparedListener so playback starts once the view is prepared.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.log.Logger;
import com.b.fifo.FifoEventListener;

class VideoUrlCallback implements FifoEventListener {

    final LiveVideoActivity activity;

    VideoUrlCallback(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFail() {
        // This callback returns true on failure and false on block; any response to these values
        // is handled outside this class.
        return true;
    }


    @Override
    public boolean onBlock() {
        return false;
    }

    @Override
    public void onInfo(int infoCode) {
        // Every info code falls to the default case, so info events are ignored.
        switch (infoCode) {
            default:
                break;
        }
    }

    @Override
    public void onGetVideoUrl(String url) {
        Logger.v("LiveVideoActivity", "url = " + url);
        activity.videoView.setVideoPath(url);
        activity.videoView.setOnPreparedListener(new VideoPreparedListener(this));
    }
}
