/*
 * Prepared listener set by VideoUrlCallback. It starts the activity's video view once the player
 * has prepared the stream.
 */
package com.lorrono.baodianshipin;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoPreparedListener implements IMediaPlayer.OnPreparedListener {

    final VideoUrlCallback parent;

    VideoPreparedListener(VideoUrlCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // start
        parent.activity.videoView.start();
    }

}
