/*
 * Applies a server map of series id to latest video id to the locally stored favorites and flags
 * series that have new episodes. For each key, the row with that serieId gets a new
 * latest_video_id and currentTimeMillis. When the activity's latestVideoIds holds a different id
 * for the series, it is added to favoritesUpdateSerieIdList and its time gains one second. If any
 * series changed, a shared preference flag is set and the home and mine fragments show an update
 * tip.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏更新的回调
 */
class FavoritesUpdateCallback implements HttpRequester.ResultCallback {
	
	final MainFragmentActivity activity;
	
	FavoritesUpdateCallback(final MainFragmentActivity _activity) {
		this.activity = _activity;
	}
	
	@Override
	public void onSuccess(final String result) {
		Logger.v("http", "根据系列id请求视频id result = " + result);
		boolean updateFavorites = false;
		try {
			JSONObject jo1 = new JSONObject(result);
			Iterator<String> iterator = jo1.keys();
			DbUtils favoritesDb = FavoritesDbManager.getInstance().getFavoritesDb();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Keys are series ids as strings and values are the latest video id; for example,
				// {"12": 340} updates the favorite whose serieId is 12.
				int latestVideoId = jo1.getInt(key);
				Favorite favorite = new Favorite();
				favorite.setLatest_video_id(latestVideoId);
				long newTime = System.currentTimeMillis();
				if (activity.latestVideoIds.containsKey(Integer.parseInt(key))) {
					// Only series already present in latestVideoIds can count as updated. A key
					// missing there is still written to the database but raises no tip.
					if (activity.latestVideoIds.get(Integer.parseInt(key)) != latestVideoId) {
						ApplicationContext.favoritesUpdateSerieIdList.add(Integer.parseInt(key));
						newTime = newTime + 1000;
						updateFavorites = true;
					}
				}
				
				favorite.setCurrentTimeMillis(newTime);
				try {
					// Only the two named columns are written, so the row's other stored fields
					// keep their values.
					favoritesDb.update(favorite, WhereBuilder.b("serieId", "=", Integer.parseInt(key)),
							"latest_video_id", "currentTimeMillis");
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			
			if (updateFavorites) {
				Logger.v("pull", "收藏有更新");
				// The flag is saved in shared preferences, and commit writes it synchronously
				// before the tips are shown.
				ApplicationContext.sharepre.edit().putBoolean("favorites_new_tag_show", true).commit();
				if (activity.homePagerFragment != null) {
					activity.homePagerFragment.showFavoritesUpdateTip();
				}
				// The red dot on the favourites tab of the mine page.
				activity.mineFragment.showFavoritesUpdateTip();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onError(final ResponseError error) {
	}
}
