/*
 * Carries out single-click actions for the player's controls on the thread that owns this handler.
 * ClickDelayThread sends a message whose obj is the clicked View once no second tap came, and
 * handleMessage passes it to onSingleClick. One switch on the view id then changes
 * VideoPlayerFragment state: play and pause, orientation and lock, popups, danmu size, mode and
 * colour saved to ApplicationContext.sharepre, the next episode, replay, timeout retry and
 * resuming from history. Around the switch it cancels the danmuHandler message with what 1 and may
 * send it again 5 seconds later, so each click restarts that countdown.
 */
package com.lorrono.baodianshipin;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 单击处理器
 */
class ClickActionHandler extends Handler {

    /**
     * The listener that built this handler. Its fragment receives every action, and its handler
     * field, which its constructor sets to this object, posts the delayed tip-hiding runnables.
     */
    final DoubleTapClickListener clickListener;

    ClickActionHandler(DoubleTapClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * msg.obj must hold the clicked View, as ClickDelayThread sets it.
     */
    @Override
    public void handleMessage(Message msg) {
        onSingleClick((View) msg.obj);
    }

    /**
     * Early returns (no earlier episode, loading more episodes, no network on replay) leave the
     * method before the block after the switch, so the danmuHandler countdown stays cancelled in
     * those cases.
     */
    public void onSingleClick(View view) {
        // Cancelled first so the countdown cannot fire while the click is handled; the block after
        // the switch decides whether to start it again.
        clickListener.fragment.danmuHandler.removeMessages(1);
        switch (view.getId()) {
            // The portrait and landscape backgrounds differ only in the flag passed to
            // showOrHideControlViews.
            case R.id.portrait_layout:
                clickListener.fragment.showOrHideControlViews(false);
                break;

            case R.id.portrait_format_btn:
                clickListener.fragment.showFormatPopup();
                break;

            // Both play buttons hide the mobile connection tip before toggling;
            // landscape_center_play_btn toggles without touching it.
            case R.id.portrait_play_btn:
                clickListener.fragment.mobileConnectTip.setVisibility(View.GONE);
                clickListener.fragment.togglePlayPause();
                break;

            case R.id.portrait_mini_btn:
                // With no draggablePanel the mini button does nothing.
                if (clickListener.fragment.draggablePanel != null) {
                    clickListener.fragment.draggablePanel.minimize();
                }

                break;

            case R.id.portrait_zoom_btn:
                clickListener.fragment.toggleOrientation();
                break;

            case R.id.portrait_danmu_hide_btn:
                clickListener.fragment.videoFragment.showOrHideDanmu();
                break;

            case R.id.landscape_layout:
                clickListener.fragment.showOrHideControlViews(true);
                break;

            case R.id.landscape_center_play_btn:
                clickListener.fragment.togglePlayPause();
                break;

            case R.id.landscape_play_btn:
                clickListener.fragment.mobileConnectTip.setVisibility(View.GONE);
                clickListener.fragment.togglePlayPause();
                break;

            // Both danmu settings buttons share one action.
            case R.id.portrait_danmu_setting_btn:
            case R.id.landscape_danmu_setting_btn:
                clickListener.fragment.showDanmuSettings();
                break;

            case R.id.landscape_format_btn:
                clickListener.fragment.showFormatPopup();
                break;

            // Picks the next index from endIndex and currentVideoIndex, then stops the current
            // playback and starts the chosen video. With no list loaded it falls through to the
            // "no newer video" tip below.
            case R.id.landscape_play_next_btn:
                Logger.v("VideoPlayerFragment", "点击播放下一集");
                // A null or empty currentSerieVideos skips the whole block and reaches the tip
                // after it.
                if (clickListener.fragment.currentSerieVideos != null && clickListener.fragment.currentSerieVideos.size() > 0) {
                    int newIndex;
                    // endIndex 为 0 时取前一项，为 1 时取后一项（不足时加载更多）
                    if (clickListener.fragment.endIndex == 0) {
                        // Example: currentVideoIndex 0 gives -1, so the tip shows, is hidden 5
                        // seconds later, and no video changes.
                        newIndex = clickListener.fragment.currentVideoIndex - 1;
                        if (newIndex < 0) {
                            clickListener.fragment.topTip.setText("没有最新视频了");
                            clickListener.fragment.topTip.setVisibility(View.VISIBLE);
                            // This return leaves onSingleClick, so the countdown cancelled at the
                            // top is not restarted.
                            clickListener.handler.postDelayed(new HideNoNewTipRunnable(this), 5000);
                            return;
                        }
                    } else if (clickListener.fragment.endIndex == 1) {
                        // Example: with 10 videos and currentVideoIndex 9, newIndex is 10. More
                        // episodes are loaded, and NextEpisodeCallback retries index 10 once they
                        // arrive.
                        newIndex = clickListener.fragment.currentVideoIndex + 1;
                        if (newIndex >= clickListener.fragment.currentSerieVideos.size()) {
                            clickListener.fragment.videoFragment.loadMoreSerieEpisode(false, new NextEpisodeCallback(this, newIndex));
                            return;
                        }
                    } else {
                        // Any other endIndex value plays the first entry.
                        newIndex = 0;
                    }

                    clickListener.fragment.topTip.setText("即将开始播放下一集");
                    clickListener.fragment.topTip.setVisibility(View.VISIBLE);
                    // saveProgress is called while tomatoVideo and currentPosition still describe
                    // the video being left; both are replaced a few lines down.
                    clickListener.fragment.saveProgress();
                    clickListener.fragment.historyShown = false;
                    clickListener.fragment.currentPosition = 0;
                    // Playback, the progress runnable, the pending danmuHandler message and the
                    // danmaku view are all stopped before initData loads the next video, so none
                    // of them keeps acting on the old one.
                    clickListener.fragment.videoView.stopPlayback();
                    clickListener.fragment.mainHandler.removeCallbacks(clickListener.fragment.progressRunnable);
                    clickListener.fragment.danmuHandler.removeMessages(1);
                    if (clickListener.fragment.danmakuView != null) {
                        clickListener.fragment.danmakuView.release();
                    }

                    // Center play buttons stay hidden while loadingLayout is shown for the new
                    // video.
                    clickListener.fragment.portraitPlayBtn.setVisibility(View.INVISIBLE);
                    clickListener.fragment.landscapeCenterPlayBtn.setVisibility(View.INVISIBLE);
                    // getNextVideo takes both the chosen index and endIndex. tomatoVideo,
                    // danmuReported and the loading view are reset before initData and
                    // updateVideoDetail use the new entry.
                    TomatoVideo nextVideo = clickListener.fragment.getNextVideo(newIndex, clickListener.fragment.endIndex);
                    clickListener.fragment.tomatoVideo = nextVideo;
                    clickListener.fragment.danmuReported = false;
                    clickListener.fragment.loadingLayout.setVisibility(View.VISIBLE);
                    clickListener.fragment.initData(nextVideo);
                    clickListener.fragment.videoFragment.updateVideoDetail(nextVideo);
                    // Leaves the switch and skips the tip below.
                    break;
                }

                // Reached only when currentSerieVideos is null or empty.
                clickListener.fragment.topTip.setText("没有最新视频了");
                clickListener.fragment.topTip.setVisibility(View.VISIBLE);
                clickListener.handler.postDelayed(new HideNoNewTipDelayedRunnable(this), 5000);
                break;

            case R.id.landscape_lock_btn:
                clickListener.fragment.toggleScreenLock();
                break;

            case R.id.landscape_zoom_btn:
                clickListener.fragment.toggleOrientation();
                break;

            case R.id.landscape_danmu_hide_btn:
                clickListener.fragment.videoFragment.showOrHideDanmu();
                break;

            // Opens danmu input by clearing and focusing the field, hiding the top bar, showing
            // the keyboard and pausing. Because sendDanmuLayout is now visible, the check after
            // the switch does not restart the countdown.
            case R.id.landscape_danmu_add_btn:
                clickListener.fragment.danmuEditText.setText("");
                clickListener.fragment.landscapeTopLayout.setVisibility(View.GONE);
                clickListener.fragment.sendDanmuLayout.setVisibility(View.VISIBLE);
                clickListener.fragment.danmuEditText.requestFocus();
                clickListener.fragment.showKeyboard();
                clickListener.fragment.pause();
                break;

            // Closing the input restores the top bar and the button row, and resumes playback
            // unless pausedByLifecycle is set.
            case R.id.danmu_clear_btn:
                clickListener.fragment.hideKeyboard();
                clickListener.fragment.danmuEditText.setText("");
                clickListener.fragment.landscapeTopLayout.setVisibility(View.VISIBLE);
                clickListener.fragment.sendDanmuLayout.setVisibility(View.GONE);
                clickListener.fragment.danmuBtnLayout.setVisibility(View.VISIBLE);
                clickListener.fragment.danmuColorLayout.setVisibility(View.GONE);
                if (!clickListener.fragment.pausedByLifecycle) {
                    clickListener.fragment.play();
                }

                break;

            // Closes the input the same way as the clear button, but the text field keeps its
            // content when sendDanmu is called.
            case R.id.danmu_send:
                clickListener.fragment.hideKeyboard();
                clickListener.fragment.landscapeTopLayout.setVisibility(View.VISIBLE);
                clickListener.fragment.sendDanmuLayout.setVisibility(View.GONE);
                clickListener.fragment.danmuBtnLayout.setVisibility(View.VISIBLE);
                clickListener.fragment.danmuColorLayout.setVisibility(View.GONE);
                if (!clickListener.fragment.pausedByLifecycle) {
                    clickListener.fragment.play();
                }

                clickListener.fragment.sendDanmu();
                break;

            case R.id.danmu_small_btn:
                // Size and mode choices are written to sharepre under "danmuSize" and "danmuMode"
                // at once. commit writes synchronously on this thread.
                clickListener.fragment.danmuSize = 20;
                clickListener.fragment.danmuSmallBtn.setImageResource(R.drawable.danmu_small_selected);
                clickListener.fragment.danmuBigBtn.setImageResource(R.drawable.danmu_big_normal);
                ApplicationContext.sharepre.edit().putInt("danmuSize", clickListener.fragment.danmuSize).commit();
                break;

            case R.id.danmu_big_btn:
                clickListener.fragment.danmuSize = 25;
                clickListener.fragment.danmuSmallBtn.setImageResource(R.drawable.danmu_small_normal);
                clickListener.fragment.danmuBigBtn.setImageResource(R.drawable.danmu_big_selected);
                ApplicationContext.sharepre.edit().putInt("danmuSize", clickListener.fragment.danmuSize).commit();
                break;

            case R.id.danmu_top_btn:
                // Each mode button marks its own icon selected and sets the other two to normal,
                // so only one shows as selected.
                clickListener.fragment.danmuMode = 5;
                clickListener.fragment.danmuTopBtn.setImageResource(R.drawable.danmu_top_selected);
                clickListener.fragment.danmuScrollBtn.setImageResource(R.drawable.danmu_scroll_normal);
                clickListener.fragment.danmuBottomBtn.setImageResource(R.drawable.danmu_bottom_normal);
                ApplicationContext.sharepre.edit().putInt("danmuMode", clickListener.fragment.danmuMode).commit();
                break;

            case R.id.danmu_scroll_btn:
                clickListener.fragment.danmuMode = 1;
                clickListener.fragment.danmuTopBtn.setImageResource(R.drawable.danmu_top_normal);
                clickListener.fragment.danmuScrollBtn.setImageResource(R.drawable.danmu_scroll_selected);
                clickListener.fragment.danmuBottomBtn.setImageResource(R.drawable.danmu_bottom_normal);
                ApplicationContext.sharepre.edit().putInt("danmuMode", clickListener.fragment.danmuMode).commit();
                break;

            case R.id.danmu_bottom_btn:
                clickListener.fragment.danmuMode = 4;
                clickListener.fragment.danmuTopBtn.setImageResource(R.drawable.danmu_top_normal);
                clickListener.fragment.danmuScrollBtn.setImageResource(R.drawable.danmu_scroll_normal);
                clickListener.fragment.danmuBottomBtn.setImageResource(R.drawable.danmu_bottom_selected);
                ApplicationContext.sharepre.edit().putInt("danmuMode", clickListener.fragment.danmuMode).commit();
                break;

            case R.id.danmu_select_color_btn:
                // Switches between the danmu button row and the colour palette; afterwards exactly
                // one of the two is visible.
                if (clickListener.fragment.danmuBtnLayout.getVisibility() == View.VISIBLE) {
                    clickListener.fragment.danmuBtnLayout.setVisibility(View.GONE);
                    clickListener.fragment.danmuColorLayout.setVisibility(View.VISIBLE);
                } else {
                    clickListener.fragment.danmuBtnLayout.setVisibility(View.VISIBLE);
                    clickListener.fragment.danmuColorLayout.setVisibility(View.GONE);
                }

                break;

            case R.id.danmu_white_btn:
                // Each colour case resets all colour icons and marks its own icon and the
                // current-colour indicator. The colour is stored twice: danmuColor as a 24-bit RGB
                // int with no alpha byte (16777215 is 0xFFFFFF) and danmuColorStr as "#rrggbb".
                // Both are committed to sharepre, and the edit field's text takes the same colour.
                clickListener.fragment.resetDanmuColorIcons();
                clickListener.fragment.danmuWhiteBtn.setImageResource(R.drawable.danmu_white_selected);
                clickListener.fragment.danmuNowColor.setImageResource(R.drawable.danmu_white_selected);
                clickListener.fragment.danmuColor = 16777215;
                clickListener.fragment.danmuColorStr = "#ffffff";
                clickListener.fragment.danmuEditText.setTextColor(Color.parseColor("#ffffff"));
                ApplicationContext.sharepre.edit().putInt("danmuColor", clickListener.fragment.danmuColor).commit();
                ApplicationContext.sharepre.edit().putString("danmuColorStr", clickListener.fragment.danmuColorStr).commit();
                break;

            case R.id.danmu_purple_btn:
                clickListener.fragment.resetDanmuColorIcons();
                clickListener.fragment.danmuPurpleBtn.setImageResource(R.drawable.danmu_purple_selected);
                clickListener.fragment.danmuNowColor.setImageResource(R.drawable.danmu_purple_selected);
                // Example: 6830715 is 0x683A7B, the same value as "#683a7b", so danmuColor and
                // danmuColorStr have to be changed together.
                clickListener.fragment.danmuColor = 6830715;
                clickListener.fragment.danmuColorStr = "#683a7b";
                clickListener.fragment.danmuEditText.setTextColor(Color.parseColor("#683a7b"));
                ApplicationContext.sharepre.edit().putInt("danmuColor", clickListener.fragment.danmuColor).commit();
                ApplicationContext.sharepre.edit().putString("danmuColorStr", clickListener.fragment.danmuColorStr).commit();
                break;

            case R.id.danmu_dan_btn:
                clickListener.fragment.resetDanmuColorIcons();
                clickListener.fragment.danmuTanBtn.setImageResource(R.drawable.danmu_tan_selected);
                clickListener.fragment.danmuNowColor.setImageResource(R.drawable.danmu_tan_selected);
                clickListener.fragment.danmuColor = 15772458;
                clickListener.fragment.danmuColorStr = "#f0ab2a";
                clickListener.fragment.danmuEditText.setTextColor(Color.parseColor("#f0ab2a"));
                ApplicationContext.sharepre.edit().putInt("danmuColor", clickListener.fragment.danmuColor).commit();
                ApplicationContext.sharepre.edit().putString("danmuColorStr", clickListener.fragment.danmuColorStr).commit();
                break;

            case R.id.danmu_blue_btn:
                clickListener.fragment.resetDanmuColorIcons();
                clickListener.fragment.danmuBlueBtn.setImageResource(R.drawable.danmu_blue_selected);
                clickListener.fragment.danmuNowColor.setImageResource(R.drawable.danmu_blue_selected);
                // 11890 is 0x002E72. The leading zero byte for red makes the int small, but it
                // still matches "#002e72".
                clickListener.fragment.danmuColor = 11890;
                clickListener.fragment.danmuColorStr = "#002e72";
                clickListener.fragment.danmuEditText.setTextColor(Color.parseColor("#002e72"));
                ApplicationContext.sharepre.edit().putInt("danmuColor", clickListener.fragment.danmuColor).commit();
                ApplicationContext.sharepre.edit().putString("danmuColorStr", clickListener.fragment.danmuColorStr).commit();
                break;

            case R.id.danmu_light_green_btn:
                clickListener.fragment.resetDanmuColorIcons();
                clickListener.fragment.danmuLightGreenBtn.setImageResource(R.drawable.danmu_light_green_selected);
                clickListener.fragment.danmuNowColor.setImageResource(R.drawable.danmu_light_green_selected);
                clickListener.fragment.danmuColor = 9487136;
                clickListener.fragment.danmuColorStr = "#90c320";
                clickListener.fragment.danmuEditText.setTextColor(Color.parseColor("#90c320"));
                ApplicationContext.sharepre.edit().putInt("danmuColor", clickListener.fragment.danmuColor).commit();
                ApplicationContext.sharepre.edit().putString("danmuColorStr", clickListener.fragment.danmuColorStr).commit();
                break;

            case R.id.danmu_pink_btn:
                clickListener.fragment.resetDanmuColorIcons();
                clickListener.fragment.danmuPinkBtn.setImageResource(R.drawable.danmu_pink_selected);
                clickListener.fragment.danmuNowColor.setImageResource(R.drawable.danmu_pink_selected);
                clickListener.fragment.danmuColor = 14811775;
                clickListener.fragment.danmuColorStr = "#e2027f";
                clickListener.fragment.danmuEditText.setTextColor(Color.parseColor("#e2027f"));
                ApplicationContext.sharepre.edit().putInt("danmuColor", clickListener.fragment.danmuColor).commit();
                ApplicationContext.sharepre.edit().putString("danmuColorStr", clickListener.fragment.danmuColorStr).commit();
                break;

            case R.id.danmu_green_btn:
                clickListener.fragment.resetDanmuColorIcons();
                clickListener.fragment.danmuGreenBtn.setImageResource(R.drawable.danmu_green_selected);
                clickListener.fragment.danmuNowColor.setImageResource(R.drawable.danmu_green_selected);
                clickListener.fragment.danmuColor = 38979;
                clickListener.fragment.danmuColorStr = "#009843";
                clickListener.fragment.danmuEditText.setTextColor(Color.parseColor("#009843"));
                ApplicationContext.sharepre.edit().putInt("danmuColor", clickListener.fragment.danmuColor).commit();
                ApplicationContext.sharepre.edit().putString("danmuColorStr", clickListener.fragment.danmuColorStr).commit();
                break;

            case R.id.danmu_yellow_btn:
                clickListener.fragment.resetDanmuColorIcons();
                clickListener.fragment.danmuYellowBtn.setImageResource(R.drawable.danmu_yellow_selected);
                clickListener.fragment.danmuNowColor.setImageResource(R.drawable.danmu_yellow_selected);
                clickListener.fragment.danmuColor = 16707842;
                clickListener.fragment.danmuColorStr = "#fef102";
                clickListener.fragment.danmuEditText.setTextColor(Color.parseColor("#fef102"));
                ApplicationContext.sharepre.edit().putInt("danmuColor", clickListener.fragment.danmuColor).commit();
                ApplicationContext.sharepre.edit().putString("danmuColorStr", clickListener.fragment.danmuColorStr).commit();
                break;

            case R.id.danmu_red_btn:
                clickListener.fragment.resetDanmuColorIcons();
                clickListener.fragment.danmuRedBtn.setImageResource(R.drawable.danmu_red_selected);
                clickListener.fragment.danmuNowColor.setImageResource(R.drawable.danmu_red_selected);
                clickListener.fragment.danmuColor = 15138834;
                clickListener.fragment.danmuColorStr = "#e70012";
                clickListener.fragment.danmuEditText.setTextColor(Color.parseColor("#e70012"));
                ApplicationContext.sharepre.edit().putInt("danmuColor", clickListener.fragment.danmuColor).commit();
                ApplicationContext.sharepre.edit().putString("danmuColorStr", clickListener.fragment.danmuColorStr).commit();
                break;

            case R.id.replay_btn:
                // With no network, replay only shows a tip and returns, which skips the countdown
                // restart.
                if (!CommonUtils.isNetworkAvailable()) {
                    clickListener.fragment.topTip.setText("网络连接失败，请检查网络");
                    clickListener.fragment.topTip.setVisibility(View.VISIBLE);
                    return;
                }
                // Hides the replay button and tip, restores the play buttons, clears loadingShown
                // and danmuReported, and reloads the current tomatoVideo through initData.
                clickListener.fragment.replayBtn.setVisibility(View.GONE);
                clickListener.fragment.topTip.setVisibility(View.GONE);
                clickListener.fragment.portraitPlayBtn.setVisibility(View.VISIBLE);
                clickListener.fragment.landscapeCenterPlayBtn.setVisibility(View.VISIBLE);
                clickListener.fragment.loadingShown = false;
                clickListener.fragment.danmuReported = false;
                clickListener.fragment.initData(clickListener.fragment.tomatoVideo);
                break;

            case R.id.load_timeout_notice:
                // Clears loadingShown before retryPlay, then sends message 2 to timeoutHandler.
                clickListener.fragment.loadingShown = false;
                clickListener.fragment.retryPlay();
                clickListener.fragment.timeoutHandler.sendEmptyMessage(2);
                break;

            case R.id.video_view_history_go:
                // Resume from history looks up the saved position for this video id and serieId.
                // It seeks the video and, only when prepared, the danmaku view to the same value
                // so the comments stay in step. With no tomatoVideo, only the prompt is hidden.
                clickListener.fragment.historyLayout.setVisibility(View.GONE);
                if (clickListener.fragment.tomatoVideo != null) {
                    int seekTime = UserDao.queryVideoHistoryById(clickListener.fragment.tomatoVideo.getId(), clickListener.fragment.serieId);
                    clickListener.fragment.videoView.seekTo(seekTime);
                    if (clickListener.fragment.danmakuView != null && clickListener.fragment.danmakuView.isPrepared()) {
                        clickListener.fragment.danmakuView.seekTo((long) seekTime);
                    }
                }

                break;

            case R.id.video_view_history_cancel:
                clickListener.fragment.historyLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Restarts the 5-second danmuHandler countdown only when the danmu input is closed and one
        // control set is visible. Otherwise it stays cancelled from the top of the method.
        if (clickListener.fragment.sendDanmuLayout.getVisibility() == View.GONE
                && (clickListener.fragment.portraitViews.getVisibility() == View.VISIBLE
                || clickListener.fragment.landscapeViews.getVisibility() == View.VISIBLE)) {
            clickListener.fragment.danmuHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }
}
