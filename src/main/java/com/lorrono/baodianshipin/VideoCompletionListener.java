/*
 * Handles the end of a video by saving progress, stopping the player, the progress loop and
 * danmaku, and then choosing what plays next. endIndex sets the direction through
 * currentSerieVideos: 0 steps to the previous index and 1 to the next. When a forward step runs
 * past the list, the video fragment is asked to load more episodes and NextEpisodeCallback2
 * finishes the job. With no network in playMode 1, at the start of the series, or with an empty
 * list, it shows a message or the series end with a replay button instead.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoCompletionListener implements IMediaPlayer.OnCompletionListener {

    final VideoPlayerFragment fragment;

    VideoCompletionListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.v("VideoPlayerFragment", "mVideoView Completion");
        fragment.saveProgress();
        fragment.historyShown = false;
        fragment.currentPosition = 0;
        fragment.videoView.stopPlayback();
        fragment.mainHandler.removeCallbacks(fragment.progressRunnable);
        fragment.danmuHandler.removeMessages(1);
        if (fragment.danmakuView != null) {
            fragment.danmakuView.release();
        }

        fragment.portraitPlayBtn.setVisibility(View.INVISIBLE);
        fragment.landscapeCenterPlayBtn.setVisibility(View.INVISIBLE);
        if (!CommonUtils.isNetworkAvailable() && fragment.playMode == 1) {
            fragment.topTip.setText("网络连接失败，请检查网络");
            fragment.topTip.setVisibility(View.VISIBLE);
            fragment.replayBtn.setVisibility(View.VISIBLE);
        } else {
            if (fragment.currentSerieVideos != null && fragment.currentSerieVideos.size() > 0) {
                // nextIndex stays 0 when endIndex is neither 0 nor 1, so the first list entry is
                // played.
                int nextIndex = 0;
                if (fragment.endIndex == 0) {
                    // Example: currentVideoIndex 3 gives 2, and index 0 gives -1, which ends the
                    // series.
                    nextIndex = fragment.currentVideoIndex - 1;
                    if (nextIndex >= 0) {
                        // nothing
                    } else {
                        fragment.showSeriesEnd();
                        fragment.replayBtn.setVisibility(View.VISIBLE);
                        return;
                    }
                } else if (fragment.endIndex == 1) {
                    // Example: with 5 videos and index 4, nextIndex 5 is out of range, so more
                    // episodes are requested and playback waits for the callback; with no video
                    // fragment, nothing else happens.
                    nextIndex = fragment.currentVideoIndex + 1;
                    if (nextIndex < fragment.currentSerieVideos.size()) {
                        // nothing
                    } else if (fragment.videoFragment != null) {
                        NextEpisodeCallback2 callback = new NextEpisodeCallback2(this, nextIndex);
                        fragment.videoFragment.loadMoreSerieEpisode(false, callback);
                        return;
                    } else {
                        return;
                    }
                }

                fragment.showNextPending();
                TomatoVideo nextVideo = fragment.getCurrentSerieVideo(nextIndex, fragment.endIndex);
                fragment.tomatoVideo = nextVideo;
                fragment.danmuReported = false;
                fragment.loadingLayout.setVisibility(View.VISIBLE);
                fragment.initData(nextVideo);
                if (fragment.videoFragment != null) {
                    fragment.videoFragment.updateVideoDetail(nextVideo);
                }
            } else {
                fragment.showSeriesEnd();
                fragment.replayBtn.setVisibility(View.VISIBLE);
            }
        }
    }

}
