/*
 * Message handler for VideoPlayerFragment. Message 1 refreshes the network speed and repeats every
 * second while heartbeatActive is set, and 2 shows msg.obj as loading text. Message 3 offers a
 * switch to normal quality through the top tip and schedules 4, which hides and disarms the tip
 * five seconds later.
 */
package com.lorrono.baodianshipin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VideoPlayerHandler extends Handler {

	final VideoPlayerFragment fragment;
	
	VideoPlayerHandler(VideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.updateNetSpeed();
			if (fragment.heartbeatActive) {
				fragment.uiHandler.sendEmptyMessageDelayed(1, 1000);
			}
			break;
		case 2:
			Object obj = msg.obj;
			fragment.loadingTv.setText("" + obj.toString());
			break;
		case 3:
			fragment.isPlayingFlag = false;
			fragment.topTip.setText("当前网络较卡，点击切换标清观看");
			fragment.topTip.setVisibility(View.VISIBLE);
			fragment.topTip.setOnClickListener(new SwitchToNormalQualityListener(VideoPlayerHandler.this));
			fragment.uiHandler.sendEmptyMessageDelayed(4, 5000);
			break;
		case 4:
			fragment.topTip.setOnClickListener(null);
			fragment.topTip.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
