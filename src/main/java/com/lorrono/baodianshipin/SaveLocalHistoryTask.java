/*
 * Saves the fragment's current watch position on a worker thread. It updates or inserts the
 * UserDao history row keyed by video id and serieId. When no user is logged in, it also replaces
 * the local history entries for the video's serie. The String result is the empty string, and
 * onSaveHistoryDone does nothing with it.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.entity.LocalHistoryVideo;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

class SaveLocalHistoryTask extends AsyncTask<Void, Void, String> {

    final VideoPlayerFragment fragment;

    SaveLocalHistoryTask(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... params) {
        return saveHistory(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onSaveHistoryDone(result);
    }

    protected String saveHistory(Void... params) {
        // tomatoVideo, serieId and currentPosition are read from the fragment at the moment this
        // runs, not when the task is created.
        if (UserDao.hasVideoHistory(fragment.tomatoVideo.getId(), fragment.serieId)) {
            UserDao.updateVideoHistory(fragment.tomatoVideo.getId(), fragment.serieId, fragment.currentPosition);
        } else {
            UserDao.insertVideoHistory(fragment.tomatoVideo.getId(), fragment.serieId, fragment.currentPosition);
        }

        if (ApplicationContext.user == null) {
            // 用户没有登陆时, 同时保存一份到本地缓存
            DbUtils localHistoryDb = FavoritesDbManager.getInstance().getLocalHistoryDb();
            try {
                // Rows are matched on tomatoVideo.getSerieId(), while the UserDao calls above use
                // fragment.serieId. Every match is deleted before saving; for example, two old
                // rows both go.
                List<LocalHistoryVideo> oldHistory = localHistoryDb.findAll(Selector.from(LocalHistoryVideo.class).where("serieId", "=", fragment.tomatoVideo.getSerieId()));
                if (oldHistory != null) {
                    for (int i = 0; i < oldHistory.size(); i++) {
                        localHistoryDb.delete(oldHistory.get(i));
                    }
                }

                fragment.saveLocalHistory(fragment.tomatoVideo, fragment.currentPosition);
                fragment.saveToLocalHistory();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    protected void onSaveHistoryDone(String result) {

    }
}
