/*
 * Runs on a worker thread to fetch the danmaku list from a URL, record whether it is empty, and
 * hand a fresh copy of the stream to the fragment's parser before preparing the danmaku view. The
 * fragment's isPcCheckDone flag is written here and read later by DanmakuCallback.prepared(), so
 * it must be set before prepare() is called. Any exception is printed and ends the task, so a
 * failed fetch or unparseable JSON leaves the view unprepared.
 */
package com.lorrono.baodianshipin;

import java.io.InputStream;

import com.lorrono.baodianshipin.api.HttpHelper;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONArray;

class DanmakuLoader implements Runnable {
    final VideoPlayerFragment fragment;
    final String url;

    DanmakuLoader(VideoPlayerFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Logger.v("VideoPlayerFragment", "弹幕开始准备");
            InputStream stream = HttpHelper.getStream(url);
            String danmakuList = HttpHelper.parseStringFromEntity(stream);
            JSONArray array = new JSONArray(danmakuList);
            // An empty array means there is no danmaku, so the fragment is told at once and marked
            // done; a non-empty one leaves the notice to the prepared callback.
            if (array.length() == 0) {
                fragment.netSpeedHandler.sendEmptyMessage(1);
                fragment.isPcCheckDone = true;
            } else {
                fragment.isPcCheckDone = false;
            }
            // the first stream was consumed by the emptiness check, so fetch it again for the parser
            stream = HttpHelper.getStream(url);
            fragment.danmakuParser = fragment.createParser(stream);
            fragment.danmakuView.setCallback(new DanmakuCallback(this));
            fragment.danmakuView.prepare(fragment.danmakuParser);
            fragment.danmakuView.enableDanmakuDrawingCache(true);
            boolean isHidden = ApplicationContext.sharepre.getBoolean("isHideDanmu", false);
            if (isHidden) {
                fragment.danmakuView.hide();
                if (fragment.isAdded()) {
                    fragment.getActivity().runOnUiThread(new DanmuIconRunnable(this));
                }
            }
            if (fragment.destroyed) {
                if (fragment.danmakuView != null) {
                    fragment.danmakuView.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
