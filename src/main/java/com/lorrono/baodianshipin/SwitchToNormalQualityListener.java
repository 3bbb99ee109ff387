/*
 * Click handler on the player's top tip that switches playback to the normal format. It first
 * hides and disarms the tip. Unless normal is already active, it then stops progress updates,
 * pauses the danmaku view, shows loading, relabels both format buttons and reloads the current
 * video.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.Logger;

class SwitchToNormalQualityListener implements View.OnClickListener {

	final VideoPlayerHandler handler;
	
	SwitchToNormalQualityListener(VideoPlayerHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		// The listener is removed first, so a second tap cannot run the switch again.
		handler.fragment.topTip.setOnClickListener(null);
		handler.fragment.topTip.setVisibility(View.GONE);
		if (!"normal".equals(handler.fragment.formatName)) {
			handler.fragment.mainHandler.removeCallbacks(handler.fragment.progressRunnable);
			if (null != handler.fragment.danmakuView && handler.fragment.danmakuView.isPrepared()) {
				handler.fragment.danmakuView.pause();
			}
			handler.fragment.loadingLayout.setVisibility(View.VISIBLE);
			TomatoVideo video = handler.fragment.tomatoVideo;
			handler.fragment.formatName = "normal";
			Logger.v("pull", "切换标清视频");
			handler.fragment.landscapeFormatBtn.setText("标清");
			handler.fragment.portraitFormatBtn.setText("标清");
			handler.fragment.loadingShown = false;
			handler.fragment.loadVideoUrl(video);
		}
	}
}
