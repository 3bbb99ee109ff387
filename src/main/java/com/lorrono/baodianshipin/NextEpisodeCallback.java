/*
 * Finishes a "play next" request that ran past the end of the loaded episode list.
 * ClickActionHandler passes the wanted index to loadMoreSerieEpisode with this callback, and
 * callback() checks the list again once loading ends. If the list is still too short, it shows the
 * "no newer video" tip for 5 seconds. Otherwise it switches to that episode with the same steps
 * ClickActionHandler uses.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.entity.TomatoVideo;

class NextEpisodeCallback implements VideoFragment.LoadMoreCallback {

    final ClickActionHandler handler;

    /**
     * The index is fixed when the request is made, equal to the list size at that moment; it is
     * not recomputed from currentVideoIndex.
     */
    final int index;

    NextEpisodeCallback(ClickActionHandler handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    @Override
    public void callback() {
        // Example: 10 episodes and index 10. If loading added none, the size is still 10 and the
        // tip shows; if 3 were added, entry 10 plays.
        if (index >= handler.clickListener.fragment.currentSerieVideos.size()) {
            handler.clickListener.fragment.topTip.setText("没有最新视频了");
            handler.clickListener.fragment.topTip.setVisibility(View.VISIBLE);
            handler.clickListener.handler.postDelayed(new HideNoNewTipInCallbackRunnable(this), 5000);
        } else {
            handler.clickListener.fragment.topTip.setText("即将开始播放下一集");
            handler.clickListener.fragment.topTip.setVisibility(View.VISIBLE);
            // saveProgress runs while tomatoVideo and currentPosition still belong to the video
            // being left; both are replaced below before initData loads the new one.
            handler.clickListener.fragment.saveProgress();
            handler.clickListener.fragment.historyShown = false;
            handler.clickListener.fragment.currentPosition = 0;
            handler.clickListener.fragment.videoView.stopPlayback();
            handler.clickListener.fragment.mainHandler.removeCallbacks(handler.clickListener.fragment.progressRunnable);
            handler.clickListener.fragment.danmuHandler.removeMessages(1);
            if (handler.clickListener.fragment.danmakuView != null) {
                handler.clickListener.fragment.danmakuView.release();
            }

            handler.clickListener.fragment.portraitPlayBtn.setVisibility(View.INVISIBLE);
            handler.clickListener.fragment.landscapeCenterPlayBtn.setVisibility(View.INVISIBLE);
            TomatoVideo nextVideo = handler.clickListener.fragment.getNextVideo(index, handler.clickListener.fragment.endIndex);
            handler.clickListener.fragment.tomatoVideo = nextVideo;
            handler.clickListener.fragment.danmuReported = false;
            handler.clickListener.fragment.loadingLayout.setVisibility(View.VISIBLE);
            handler.clickListener.fragment.initData(nextVideo);
            handler.clickListener.fragment.videoFragment.updateVideoDetail(nextVideo);
        }
    }
}
