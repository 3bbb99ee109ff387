/*
 * Opens the video page for a video once its details arrive from the server. The response is parsed
 * into a TomatoVideo. On success, a VideoFragment for the video's series replaces the content of
 * real_second_content, and the "lorrono_video_id" extra is removed from the intent. On error the
 * extra is removed as well. Both paths set videoInfoRequested back to false.
 */
package com.lorrono.baodianshipin;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONObject;

/**
 * 跳转到视频页时调用的回调
 */
class VideoFragmentOpenCallback implements HttpRequester.ResultCallback {
	
	final MainFragmentActivity activity;
	final Intent intent;
	
	VideoFragmentOpenCallback(final MainFragmentActivity _activity, final Intent _intent) {
		this.activity = _activity;
		this.intent = _intent;
	}
	
	@Override
	public void onSuccess(final String result) {
		Logger.d("MainFragmentActivity getVideoInfo ", result);
		TomatoVideo video = null;
		// Any exception while parsing is swallowed and leaves video null. A bad response then
		// skips the fragment swap and keeps the intent extra, and only the request flag is reset.
		try {
			JSONObject videoJO = new JSONObject(result);
			video = ResponseParser.parseVideoJson(videoJO);
		} catch (Exception e) {
		}
		if (video != null) {
			int serieId = video.getSerieId();
			Logger.d("MainFragmentActivity getSeriesId from net", "" + serieId);
			VideoFragment videoFragment = VideoFragment.newInstance(serieId, video, 0);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.real_second_content, videoFragment);
			transaction.commit();
			intent.removeExtra("lorrono_video_id");
		}
		activity.videoInfoRequested = false;
	}

	@Override
	public void onError(final ResponseError error) {
		//没能跳转，清空baozou_video_id并重置请求标识
		intent.removeExtra("lorrono_video_id");
		activity.videoInfoRequested = false;
	}
}
