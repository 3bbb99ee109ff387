/*
 * Continues VideoCompletionListener after it asks the video fragment to load more episodes. If the
 * requested index is still past the end of the series list, a tip says there are no newer videos
 * and is hidden five seconds later. Otherwise playback is torn down, and the video at that index
 * is loaded and shown in the detail view.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.entity.TomatoVideo;

/**
 * 加载下一集视频信息回调
 */
class NextEpisodeCallback2 implements VideoFragment.LoadMoreCallback {

    final VideoCompletionListener parent;
    final int index;

    NextEpisodeCallback2(VideoCompletionListener parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void callback() {
        // Example: with five videos and index 5, a load that added nothing leaves the size at 5,
        // so this branch runs; one more video makes the size 6 and index 5 playable.
        if (index >= parent.fragment.currentSerieVideos.size()) {
            parent.fragment.topTip.setText("没有最新视频了");
            parent.fragment.topTip.setVisibility(View.VISIBLE);
            parent.fragment.delayHandler.postDelayed(new HideTipRunnable(this), 5000);
        } else {
            parent.fragment.topTip.setText("即将开始播放下一集");
            parent.fragment.topTip.setVisibility(View.VISIBLE);
            // This repeats the completion listener's teardown before the loaded video replaces the
            // current one; currentPosition 0 makes the next start play from the beginning.
            parent.fragment.saveProgress();
            parent.fragment.historyShown = false;
            parent.fragment.currentPosition = 0;
            parent.fragment.videoView.stopPlayback();
            parent.fragment.mainHandler.removeCallbacks(parent.fragment.progressRunnable);
            parent.fragment.danmuHandler.removeMessages(1);
            if (parent.fragment.danmakuView != null) {
                parent.fragment.danmakuView.release();
            }

            parent.fragment.portraitPlayBtn.setVisibility(View.INVISIBLE);
            parent.fragment.landscapeCenterPlayBtn.setVisibility(View.INVISIBLE);
            TomatoVideo previousVideo = parent.fragment.getCurrentSerieVideo(index, parent.fragment.endIndex);
            parent.fragment.tomatoVideo = previousVideo;
            parent.fragment.danmuReported = false;
            parent.fragment.loadingLayout.setVisibility(View.VISIBLE);
            parent.fragment.initData(previousVideo);
            parent.fragment.videoFragment.updateVideoDetail(previousVideo);
        }
    }
}
