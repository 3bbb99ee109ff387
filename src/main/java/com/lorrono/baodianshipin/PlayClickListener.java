package com.lorrono.baodianshipin;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final LiveVideoActivity activity;

    PlayClickListener(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only a non-empty cid field triggers playback. Current playback stops first, and the cid
        // passed is the field text.
        if (!"".equals(activity.cidEdit.getText().toString())) {
            activity.videoView.stopPlayback();
            activity.livePlayer.playByCid(activity.cidEdit.getText().toString());
        }
    }
}
