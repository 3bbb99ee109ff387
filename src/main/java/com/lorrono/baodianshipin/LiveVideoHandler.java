/*
 * Applies UI updates to LiveVideoActivity on the handler's thread, chosen by the message's what
 * code from 1 to 8. Any other code changes nothing.
 */
package com.lorrono.baodianshipin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class LiveVideoHandler extends Handler {
	final LiveVideoActivity activity;

	LiveVideoHandler(LiveVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 1 sets sendCooldownDone.
		case 1:
			activity.sendCooldownDone = true;
			break;
		case 2:
			Bundle bundle = msg.getData();
			// Code 2 reads the color and the x and y position for the chat like icon from the
			// message bundle.
			activity.showChatLikeIcon(bundle.getInt("color"), bundle.getFloat("chatLikeX"), bundle.getFloat("chatLikeY"));
			break;
		// Codes 3, 4 and 5 push activity.chatMsgs into the chat adapter, and 4 and 5 also refresh
		// the online users list.
		case 3:
			Bundle bundle3 = msg.getData();

			activity.chatAdapter.setChatMsgs(activity.chatMsgs);
			break;
		case 4:
			activity.chatAdapter.setChatMsgs(activity.chatMsgs);
			activity.onlineUsersAdapter.notifyDataSetChanged();
			break;
		case 5:
			activity.chatAdapter.setChatMsgs(activity.chatMsgs);
			activity.onlineUsersAdapter.notifyDataSetChanged();
			break;
		// Codes 6 and 7 both store online_count. Code 6 always passes the count on with "1"; code
		// 7 passes it on with "2" only when it is above zero, so a zero from 7 is stored but not
		// passed on.
		case 6:
			Bundle bundle6 = msg.getData();
			activity.onlineUsers = bundle6.getInt("online_count");
			activity.updateOnlineCount(2, activity.onlineUsers, "1");
			break;
		case 7:
			Bundle bundle7 = msg.getData();
			activity.onlineUsers = bundle7.getInt("online_count");
			if (activity.onlineUsers > 0) {
				activity.updateOnlineCount(2, activity.onlineUsers, "2");
			}
			break;
		// Code 8 hides the top bar, and hides the camera button and pixel label only in live mode.
		case 8:
			activity.topLayout.setVisibility(View.GONE);
			if (activity.isLive) {
				activity.cameraBtn.setVisibility(View.GONE);
				activity.pixelTv.setVisibility(View.GONE);
			}
			break;
		default:
			break;

		}
		super.handleMessage(msg);
	}
}
