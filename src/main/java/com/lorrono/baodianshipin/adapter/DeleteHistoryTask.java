/*
 * Removes one watch-history entry on the server by id through UserApi.deleteVideoHistory on a
 * background thread, then passes the response string to onDeleted on the UI thread, which does
 * nothing unless a subclass overrides it.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.lorrono.baodianshipin.entity.SerieUpdate;

class DeleteHistoryTask extends AsyncTask<Void, Void, String> {
	final HistoryAdapter adapter;
	final SerieUpdate item;

	DeleteHistoryTask(HistoryAdapter adapter, SerieUpdate item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		return UserApi.deleteVideoHistory(item.getId());
	}

	@Override
	protected void onPostExecute(String response) {
		onDeleted(response);
	}

	protected void onDeleted(String response) {
	}
}
