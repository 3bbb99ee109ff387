/*
 * Uploads a video's watch position through UserApi on a worker thread. Back on the main thread, it
 * calls the fragment's saveToLocalHistory whatever the server returned.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;

class UploadHistoryTask extends AsyncTask<Void, Void, String> {

    final VideoPlayerFragment fragment;
    // Taken when the task is made: the callers go on to the next video while it uploads.
    final int videoId;
    final int position;

    UploadHistoryTask(VideoPlayerFragment fragment) {
        this.fragment = fragment;
        this.videoId = fragment.tomatoVideo.getId();
        this.position = fragment.currentPosition;
    }

    @Override
    protected String doInBackground(Void... params) {
        return uploadHistory(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onUploadHistoryDone(result);
    }

    protected String uploadHistory(Void... params) {
        // The position in milliseconds is sent as whole seconds; for example, 65432 becomes "65".
        // serieId is read from the fragment at upload time, unlike videoId and position.
        return UserApi.saveVideoHistory(fragment.serieId + "", videoId + "", (position / 1000 + ""));
    }

    protected void onUploadHistoryDone(String result) {
        fragment.saveToLocalHistory();
    }
}
