/*
 * Reacts to the danmaku view finishing preparation by sending message 2 to fragment handlers, and
 * ignores timer updates. It reaches the fragment through the DanmakuLoader that created it, whose
 * isPcCheckDone flag decides whether netSpeedHandler is notified.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.log.Logger;

class DanmakuCallback implements master.flame.danmaku.controller.DrawHandler.Callback {

    final DanmakuLoader task;

    DanmakuCallback(DanmakuLoader task) {
        this.task = task;
    }

    @Override
    public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer e) {

    }

    @Override
    public void prepared() {
        Logger.v("VideoPlayerFragment", "弹幕已准备好");
        if (!task.fragment.isPcCheckDone) {
            task.fragment.netSpeedHandler.sendEmptyMessage(2);
        }
        if (!task.fragment.destroyed) {
            task.fragment.hideHandler.sendEmptyMessage(2);
        }
    }

}
