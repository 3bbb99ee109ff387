/*
 * Turns touches on the video area into gestures. DOWN records the start point and the current
 * volume, position and brightness. MOVE measures the total offset from that point and either seeks
 * or changes brightness or volume, depending on the side of the screen. UP clears the slide flags,
 * hides the overlays and treats a nearly still touch as a click on the landscape layout.
 */
package com.lorrono.baodianshipin;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频布局的手势监听器
 */
class GestureTouchListener implements View.OnTouchListener {

    final VideoPlayerFragment fragment;

    GestureTouchListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isProcessed = false;
        // While the screen is locked, nothing is handled and false is returned, so the event is
        // not consumed.
        if (!fragment.screenLocked) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    fragment.danmuHandler.removeMessages(1);
                    // Start values are captured once per gesture on DOWN; MOVE never refreshes
                    // them.
                    fragment.startVolume = fragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    fragment.startProgress = fragment.videoView.getCurrentPosition();
                    fragment.startBrightness = fragment.getScreenBrightness();
                    fragment.touchStartX = event.getRawX();
                    fragment.touchStartY = event.getRawY();
                    // The left half of the screen by raw X picks brightness and the right half
                    // picks volume for the whole gesture. Example: width 1080 and X 400 gives the
                    // left side.
                    if (fragment.touchStartX < fragment.getResources().getDisplayMetrics().widthPixels / 2) {
                        fragment.touchOnLeftSide = true;
                    } else {
                        fragment.touchOnLeftSide = false;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    fragment.danmuHandler.sendEmptyMessageDelayed(1, 5000);

                    fragment.horizontalSliding = false;
                    fragment.verticalSliding = false;
                    fragment.touchVolumeLayout.setVisibility(View.GONE);
                    fragment.touchForwardLayout.setVisibility(View.GONE);
                    fragment.touchBrightnessLayout.setVisibility(View.GONE);

                    float touchUpX = event.getRawX() - fragment.touchStartX;
                    float touchUpY = event.getRawY() - fragment.touchStartY;
                    // A touch that moved at most 10 px on both axes counts as a tap. It is passed
                    // to clickListener as landscapeLayout, whatever view was touched, so the
                    // double-tap timing applies to it.
                    if (Math.abs(touchUpX) <= 10 && Math.abs(touchUpY) <= 10) {// 认为是单击事件
                        fragment.clickListener.onClick(fragment.landscapeLayout);
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    // Offsets are totals from the DOWN point, not per-event deltas, so each call
                    // receives the whole distance so far.
                    float moveX = event.getRawX() - fragment.touchStartX;
                    float moveY = event.getRawY() - fragment.touchStartY;
                    float absX = Math.abs(moveX);
                    float absY = Math.abs(moveY);

                    // A slide needs more than 50 px along its dominant axis, and once one
                    // direction starts, the sliding flags block the other until UP. Example: moveX
                    // 80 and moveY 30 gives forward(80), unless verticalSliding is already set.
                    if (moveX > 50 && absX > absY && !fragment.verticalSliding) {// 右滑
                        fragment.forward(absX);
                        fragment.horizontalSliding = true;

                    } else if (moveX < -50 && absX > absY && !fragment.verticalSliding) {// 左滑
                        fragment.rewind(absX);
                        fragment.horizontalSliding = true;

                    } else if (moveY > 50 && absY > absX && !fragment.horizontalSliding) {// 下滑
                        if (fragment.touchOnLeftSide) {// 左边下滑
                            // Vertical distance is tripled before use, so a 60 px slide passes
                            // 180.
                            fragment.decreaseBrightness(absY * 3);
                        } else {
                            fragment.decreaseVolume(absY * 3);
                        }

                        fragment.verticalSliding = true;
                    } else if (moveY < -50 && absY > absX && !fragment.horizontalSliding) {// 上滑
                        if (fragment.touchOnLeftSide) {// 左边上滑
                            fragment.increaseBrightness(absY * 3);
                        } else {
                            fragment.increaseVolume(absY * 3);
                        }

                        fragment.verticalSliding = true;
                    }

                    break;
            }
            isProcessed = true;
        }
        return isProcessed;
    }
}
