/*
 * Runnable that broadcasts the PLAY_STAR_VIDEO action through the application context. The
 * activity's series id is carried as the serie_id extra.
 */
package com.lorrono.baodianshipin;

import android.content.Intent;

class PlayStarBroadcaster implements Runnable {

    final LiveVideoActivity activity;

    PlayStarBroadcaster(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("serie_id", activity.serieId);
        intent.setAction("com.lorrono.baodianshipin.PLAY_STAR_VIDEO");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

}
