/*
 * Interprets touches on the chat area in two ways. A tap that moves at most 10 px on each axis
 * sends a like at the tap point, encoded as fractions of the chat list size, and plays its
 * animation. When chatPageState is 1 and the press starts right of the close button's left edge, a
 * downward drag slides chatRoomBottom with it. Past 60 dp of scaled travel, release calls
 * hideChatAnimationAt. All other touches reset the panel and go to the fragment's gesture
 * detector.
 */
package com.lorrono.baodianshipin;

import android.view.MotionEvent;
import android.view.View;

import com.lorrono.baodianshipin.log.CommonUtils;

import java.text.DecimalFormat;

/**
 * 聊天室滑动消息监听
 */
class ChatRoomSlideTouchListener implements View.OnTouchListener {

	final VideoPosterFragment fragment;
	private float downX, upX;
	private float downY, upY;
	/**
	 * wasHidden records that a drag hid the moderator message layout so release can show it again;
	 * fromRightEdge is set on each press and cleared on release in drag mode.
	 */
	boolean wasHidden, fromRightEdge;
	private float downRawX, downRawY;

	ChatRoomSlideTouchListener(VideoPosterFragment fragment) {
		this.fragment = fragment;
		wasHidden = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isDragged = false;
		// Example: a 1080 px screen with a 120 px close button puts the edge at 960, so only
		// presses with raw x above 960 can drag.
		int closeBtnDragEdge = CommonUtils.getScreenWidth() - fragment.chatCloseBtn.getWidth();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				fromRightEdge = downRawX > closeBtnDragEdge;// 拖动按钮的右侧区域可以拖动关闭
				downRawY = event.getRawY();
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				// 非拖动事件
				if (Math.abs(upX - downX) <= 10 && Math.abs(upY - downY) <= 10) {
					// Example: a tap at x 270 in a 1080 px wide list gives "0.2500".
					DecimalFormat df = new DecimalFormat("0.0000");
					String percentageX = df.format(upX
							/ (float) fragment.chatListView.getWidth());
					String percentageY = df.format(upY
							/ (float) fragment.chatListView.getHeight());
					int colorIndex;
					if (ApplicationContext.user == null) {
						colorIndex = fragment.defaultLikeType;
						fragment.showLikeAnimation(colorIndex, upX, upY);
					} else {
						colorIndex = fragment.chatLikeColors[0];
						fragment.showLikeAnimation(colorIndex, upX, upY);
					}
					fragment.sendChatLike(percentageX, percentageY,
							fragment.deviceId, colorIndex);
				}
				break;
		}
		// 处理拖动的状态
		if (fragment.chatPageState == 1
				&& fromRightEdge) {// 在拖动范围
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Raw screen y is used, so the distance does not depend on where the touched
					// view has moved; dragScale scales it.
					float offset = fragment.dragScale * (event.getRawY() - downRawY);
					if (fromRightEdge && event.getRawY() > downRawY && offset > 10) {// 判断从右侧开始且从上到下划动一个小距离
						fragment.chatRoomBottom.setY((event.getRawY() - downRawY)
								* fragment.dragScale);
						// Beyond 60 dp, converted to pixels, the label switches to
						// release-to-close; below it, a pull-down label replaces the hint bar.
						if (offset > CommonUtils.dip2px(60)) {// dp
							fragment.chatCloseRemind.setText("松开关闭");
						} else if (offset > 0) {
							fragment.chatCloseRemind.setVisibility(View.VISIBLE);
							fragment.chatCloseRemind.setText("下拉关闭");
							fragment.chatHintBar.setVisibility(View.GONE);
						}
						fragment.chatCloseBtn.setChecked(true);
						fragment.closeRemindView.setBackgroundResource(R.drawable.chat_room_close_remind_pressed);
						if (fragment.moderatorMsgLayout.getVisibility() == View.VISIBLE) {
							wasHidden = true;
							fragment.moderatorMsgLayout.setVisibility(View.GONE);
						}
					} else {
						fragment.chatRoomBottom.setY(0);
						fragment.chatCloseRemind.setVisibility(View.GONE);
						fragment.chatHintBar.setVisibility(View.VISIBLE);
					}
					isDragged = true;
					break;
				case MotionEvent.ACTION_UP:
					fragment.chatCloseBtn.setChecked(false);
					fragment.closeRemindView.setBackgroundResource(R.drawable.chat_room_close_remind);
					offset = fragment.dragScale * (event.getRawY() - downRawY);
					// A release past 60 dp starts the hide animation from the current offset, and
					// a shorter downward drag snaps the panel back. Both paths restore a moderator
					// layout that the drag hid.
					if (fromRightEdge
							&& offset > CommonUtils.dip2px(60)) {// dp
						fragment.hideChatAnimationAt(offset);
						if (wasHidden) {
							fragment.moderatorMsgLayout.setVisibility(View.VISIBLE);
							wasHidden = false;
						}
					} else if (fromRightEdge && offset > 0) {
						fragment.chatRoomBottom.setY(0);
						if (wasHidden) {
							fragment.moderatorMsgLayout.setVisibility(View.VISIBLE);
							wasHidden = false;
						}
					}
					fragment.chatCloseRemind.setVisibility(View.GONE);
					fragment.chatHintBar.setVisibility(View.VISIBLE);
					isDragged = true;
					fromRightEdge = false;
					break;
			}
		} else {// 不在拖动范围
			fragment.chatCloseRemind.setVisibility(View.GONE);
			fragment.chatHintBar.setVisibility(View.VISIBLE);
			fragment.chatRoomBottom.setY(0);
			return isDragged = fragment.gestureDetector
					.onTouchEvent(event);
		}
		return isDragged;
	}
}
