/*
 * Touch handler on the video area with two jobs. A tap sends a like at the tap position. On page
 * 1, a downward drag that starts in the strip right of the close check box pulls the chat room
 * bottom down and hides the input bar past a threshold. Press and release positions are stored in
 * the fields first. Unless a drag is active, every event then goes to the activity's gesture
 * detector.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

import com.lorrono.baodianshipin.log.CommonUtils;

import java.text.DecimalFormat;

class VideoDragTouchListener implements View.OnTouchListener {

    /**
     * Set on each ACTION_DOWN and cleared after a drag's ACTION_UP; it decides whether events go
     * to the drag code or to the gesture detector.
     */
    boolean dragging;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    final LiveVideoActivity activity;

    VideoDragTouchListener(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The drag strip starts at the screen width minus the close check box width. For example,
        // with a 1080 px screen and a 120 px box, a press at rawX 1000 drags and one at 900 does
        // not.
        int width = CommonUtils.getScreenWidth() - activity.chatCloseCheck.getWidth();
        boolean result = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                // Only a touch that starts right of the close check box (the drag strip) drags.
                dragging = downRawX > width;
                downRawY = event.getRawY();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();

                // A tap is a press and release within 10 px on both axes. For example, down at
                // (100,200) and up at (105,208) sends a like, while a 30 px move does not.
                if (Math.abs(upX - downX) <= 10 && Math.abs(upY - downY) <= 10) {
                    DecimalFormat df = new DecimalFormat("0.0000");
                    // The position is sent as a fraction of the chat list size with four decimals.
                    // For example, x 270 on a 1080 px wide list gives 0.2500.
                    String xRatio = df.format(upX / activity.chatListView.getWidth());
                    String yRatio = df.format(upY / activity.chatListView.getHeight());
                    int randomResourceId;
                    // Guests use the activity's randomColorIndex for the like icon, while
                    // logged-in users always use the first entry of likeColors.
                    if (ApplicationContext.user == null) {
                        // 未登录用户
                        randomResourceId = activity.randomColorIndex;
                        activity.showChatLikeIcon(randomResourceId, upX, upY);
                    } else {
                        // 已登录用户
                        randomResourceId = activity.likeColors[0];
                        activity.showChatLikeIcon(randomResourceId, upX, upY);
                    }
                    activity.sendChatLikeMessage(xRatio, yRatio, activity.deviceId, randomResourceId);
                }

                break;
        }

        // On any page other than 1, or for a touch that began outside the strip, the chat bottom
        // goes back to 0 and the gesture detector's answer is returned.
        if (activity.currentPage != 1 || !dragging) {
            activity.chatRoomBottom.setY(0);
            result = activity.gestureDetector.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The offset is the finger's downward travel scaled by likeScale; for example,
                    // 100 px at a scale of 0.5 gives 50.
                    float yOffsetMove = (event.getRawY() - downRawY) * activity.likeScale;
                    // Only downward travel above 10 scaled px moves the bar and checks the close
                    // box; anything else snaps the bar back to 0.
                    if (dragging && event.getRawY() > downRawY && yOffsetMove > 10) {
                        activity.chatRoomBottom.setY((event.getRawY() - downRawY) * activity.likeScale);
                        if (yOffsetMove > CommonUtils.dip2px(60)) {
                        }
                        activity.chatCloseCheck.setChecked(true);
                    } else {
                        activity.chatRoomBottom.setY(0);
                    }
                    result = true;
                    break;
                case MotionEvent.ACTION_UP:
                    activity.chatCloseCheck.setChecked(false);
                    float yOffsetUp = (event.getRawY() - downRawY) * activity.likeScale;
                    // Past 60 dp of scaled travel the input bar is hidden, starting from that
                    // offset. A shorter downward drag returns the bar to 0.
                    if (dragging && yOffsetUp > CommonUtils.dip2px(60)) {
                        activity.hideInputBar(yOffsetUp);
                    } else if (dragging && yOffsetUp > 0) {
                        activity.chatRoomBottom.setY(0);
                    }
                    // Clearing the flag ends the drag, so events fall back to the gesture detector
                    // until the next press in the strip.
                    dragging = false;
                    result = true;
                    break;
            }
        }
        return result;
    }

}
