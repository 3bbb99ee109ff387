/*
 * Finishes a server-side favorite deletion. Once the server answers with success, it removes the
 * same series ids from the local favorites database. An error response changes nothing locally.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

class DeleteFavoritesCallback implements HttpRequester.ResultCallback {

	final FavoritesAdapter adapter;
	final ArrayList ids;
	DeleteFavoritesCallback(FavoritesAdapter adapter, ArrayList ids) {
		this.adapter = adapter;
		this.ids = ids;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "删除收藏 result = " + result);
		DbUtils db = FavoritesDbManager.getInstance().getFavoritesDb();
		try {
			// One try block wraps the whole loop, so the first DbException stops deletion of the
			// remaining ids.
			for(int i = 0; i < ids.size(); i++)
				db.deleteById(Favorite.class, ids.get(i));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(ResponseError error) {

	}
}
