/*
 * Runs the adapter's sendChatLike for a room and message off the main thread. It always returns
 * null and has no onPostExecute, so all handling of the reply lies with sendChatLike.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

class SendLikeTask extends AsyncTask<Void, Void, String> {
    final LikeClickListener parent;
    final int roomId,id;

    SendLikeTask(LikeClickListener parent, int roomId, int id) {
        super();
        this.parent = parent;
        this.roomId = roomId;
        this.id = id;
    }

    @Override
    protected String doInBackground(Void... params) {
        parent.holder.adapter.sendChatLike(roomId,id);
        return null;
    }
}
