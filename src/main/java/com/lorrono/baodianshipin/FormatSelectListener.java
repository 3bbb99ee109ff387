/*
 * Switches playback quality from the format popup. Each of five buttons maps to a format key:
 * "normal", "high", "super", "super2" or "real". If the key differs from fragment.formatName, the
 * listener stops progress updates, pauses prepared danmaku and shows the loading layout. It then
 * stores the key, relabels both format buttons, clears loadingShown and reloads the current
 * tomatoVideo. Choosing the format already playing only closes the popup.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.Logger;

class FormatSelectListener implements View.OnClickListener {
    final VideoPlayerFragment fragment;

    FormatSelectListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Stays null unless a branch runs. Each branch copies fragment.tomatoVideo, so the same
        // video object is reloaded and only formatName differs between branches.
        TomatoVideo tomatoVideo = null;
        switch (v.getId()) {
            // All five branches repeat one sequence of steps, so a change to that sequence must be
            // made in each of them.
            case R.id.format_normal:
                // 正在播放的不是标清时，再点标清
                if (!"normal".equals(fragment.formatName)) {
                    // 先停掉进度条的刷新
                    fragment.mainHandler.removeCallbacks(fragment.progressRunnable);
                    // 暂停弹幕
                    if (fragment.danmakuView != null && fragment.danmakuView.isPrepared()) {
                        // isPrepared is checked so that pause reaches only a danmaku view that has
                        // finished preparing.
                        fragment.danmakuView.pause();
                    }

                    fragment.loadingLayout.setVisibility(View.VISIBLE);
                    tomatoVideo = fragment.tomatoVideo;
                    // formatName is assigned before loadVideoUrl is called, so the fragment
                    // already holds the new key when that call runs. This branch sets it before
                    // logging and the others after, with the same effect.
                    fragment.formatName = "normal";
                    Logger.v("pull", "切换标清视频");
                    // The landscape and portrait labels are set together, so the text matches in
                    // either orientation.
                    fragment.landscapeFormatBtn.setText("标清");
                    fragment.portraitFormatBtn.setText("标清");
                    // loadingShown is reset on each switch. This listener never posts
                    // progressRunnable again; it only removes it.
                    fragment.loadingShown = false;
                    // Example: with formatName "high", tapping format_normal sets "normal", labels
                    // both buttons 标清 and reloads. Tapping format_high in that state only
                    // dismisses the popup.
                    fragment.loadVideoUrl(tomatoVideo);
                }
                break;
            case R.id.format_high:
                // 正在播放的不是高清时，再点高清
                if (!"high".equals(fragment.formatName)) {
                    // 先停掉进度条的刷新
                    fragment.mainHandler.removeCallbacks(fragment.progressRunnable);
                    // 暂停弹幕
                    if (fragment.danmakuView != null && fragment.danmakuView.isPrepared()) {
                        fragment.danmakuView.pause();
                    }

                    fragment.loadingLayout.setVisibility(View.VISIBLE);
                    tomatoVideo = fragment.tomatoVideo;

                    Logger.v("pull", "切换高清视频");
                    fragment.formatName = "high";
                    fragment.landscapeFormatBtn.setText("高清");
                    fragment.portraitFormatBtn.setText("高清");
                    fragment.loadingShown = false;
                    fragment.loadVideoUrl(tomatoVideo);
                }
                break;
            case R.id.format_super:
                // 正在播放的不是超清时，再点超清
                if (!"super".equals(fragment.formatName)) {
                    // 先停掉进度条的刷新
                    fragment.mainHandler.removeCallbacks(fragment.progressRunnable);
                    // 暂停弹幕
                    if (fragment.danmakuView != null && fragment.danmakuView.isPrepared()) {
                        fragment.danmakuView.pause();
                    }

                    fragment.loadingLayout.setVisibility(View.VISIBLE);
                    tomatoVideo = fragment.tomatoVideo;

                    fragment.formatName = "super";
                    Logger.v("pull", "切换超清视频");
                    fragment.landscapeFormatBtn.setText("超清");
                    fragment.portraitFormatBtn.setText("超清");
                    fragment.loadingShown = false;
                    fragment.loadVideoUrl(tomatoVideo);
                }
                break;
            // Key "super2" is labelled "720P" on both buttons.
            case R.id.format_super_super:
                // 正在播放的不是720P时，再点720P
                if (!"super2".equals(fragment.formatName)) {
                    // 先停掉进度条的刷新
                    fragment.mainHandler.removeCallbacks(fragment.progressRunnable);
                    // 暂停弹幕
                    if (fragment.danmakuView != null && fragment.danmakuView.isPrepared()) {
                        fragment.danmakuView.pause();
                    }

                    fragment.loadingLayout.setVisibility(View.VISIBLE);
                    tomatoVideo = fragment.tomatoVideo;

                    fragment.formatName = "super2";
                    Logger.v("pull", "切换720视频");
                    fragment.landscapeFormatBtn.setText("720P");
                    fragment.portraitFormatBtn.setText("720P");
                    fragment.loadingShown = false;
                    fragment.loadVideoUrl(tomatoVideo);
                }
                break;
            // Key "real" is labelled "1080P" on both buttons.
            case R.id.format_real:
                // 正在播放的不是原话时，再点原话
                if (!"real".equals(fragment.formatName)) {
                    // 先停掉进度条的刷新
                    fragment.mainHandler.removeCallbacks(fragment.progressRunnable);
                    // 暂停弹幕
                    if (fragment.danmakuView != null && fragment.danmakuView.isPrepared()) {
                        fragment.danmakuView.pause();
                    }

                    fragment.loadingLayout.setVisibility(View.VISIBLE);
                    tomatoVideo = fragment.tomatoVideo;

                    fragment.formatName = "real";
                    Logger.v("pull", "切换原话视频");
                    fragment.landscapeFormatBtn.setText("1080P");
                    fragment.portraitFormatBtn.setText("1080P");
                    fragment.loadingShown = false;
                    fragment.loadVideoUrl(tomatoVideo);
                }
                break;
            // An unknown view id loads nothing but still closes the popup below.
            default:
                break;
        }
        // popup隐藏
        fragment.formatPopup.dismiss();
    }
}
