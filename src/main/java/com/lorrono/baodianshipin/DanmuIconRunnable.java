/*
 * Switches the landscape and portrait danmaku buttons to the hide-state drawable; it touches
 * views, so DanmakuLoader posts it to the UI thread.
 */
package com.lorrono.baodianshipin;

class DanmuIconRunnable implements Runnable {
    final DanmakuLoader task;

    DanmuIconRunnable(DanmakuLoader task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.landscapeDanmuHideBtn.setImageResource(R.drawable.video_view_danmu_hide_selector);
        task.fragment.portraitDanmuHideBtn.setImageResource(R.drawable.video_view_danmu_hide_selector);
    }
}
