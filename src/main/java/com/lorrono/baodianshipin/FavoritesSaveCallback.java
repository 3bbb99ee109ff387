/*
 * Saves the server's list of favorited series into the local database through DbUtils. Each
 * VideoItem's Serie is copied into a new Favorite: id, title, icon URL, latest video id, number
 * and title, end flag, episode mode, and a timestamp. Request errors are ignored, and a failed
 * save only prints its stack trace.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.VideoItem;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

/**
 * 收藏订阅内容的回调接口
 */
class FavoritesSaveCallback implements HttpRequester.ResultCallback {
	
	final MainFragmentActivity activity;
	final DbUtils dbUtils;
	
	FavoritesSaveCallback(final MainFragmentActivity _activity, final DbUtils _dbUtils) {
		this.activity = _activity;
		this.dbUtils = _dbUtils;
	}
	
	@Override
	public void onSuccess(final String result) {
		Logger.v("http", "请求收藏数据 result = " + result);
		ArrayList<VideoItem> videoItems = ResponseParser.parseVideoFavoritesJson(result);
		if (videoItems != null && videoItems.size() != 0) {
			// Items are walked from last to first, and the clock is read on each pass. The first
			// item in the response is therefore saved last, with a time no earlier than the
			// others.
			for (int i = videoItems.size() - 1; i >= 0; i--) {
				Favorite favorite = new Favorite();
				Serie serie = videoItems.get(i).getSerie();
				long newTime = System.currentTimeMillis();
				// Series already marked as updated get one extra second, the same bump
				// FavoritesUpdateCallback applies. Their stored time then lies ahead of favorites
				// saved in the same moment.
				if (ApplicationContext.favoritesUpdateSerieIdList.contains(serie.getId())) {
					newTime = newTime + 1000;
				}
				favorite.setCurrentTimeMillis(newTime);
				favorite.setSerieId(serie.getId());	
				favorite.setTitle(serie.getTitle());
				favorite.setImageurls_url(serie.getIcon().getUrl());
				favorite.setLatest_video_id(serie.getVideo().getId());
				favorite.setLatest_number(serie.getVideo().getNumber());
				favorite.setEnd(serie.getEnd());
				favorite.setEpisode_mode(serie.getEpisodeMode());
				favorite.setLatest_video_title(serie.getVideo().getTitle());
				try {
					// Each favorite is saved separately, so a DbException skips only that one
					// entry and the loop goes on.
					dbUtils.saveBindingId(favorite);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onError(final ResponseError error) {
	}
}
