/*
 * Takes the first Serie from an async load and stores it on the activity, clears noDataShown and
 * starts loading its episodes. It then picks the online count and refreshes the input hint. A null
 * or empty list changes nothing.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.entity.Serie;

import java.util.ArrayList;

class SerieDataCallback implements AsyncDataLoad.ListCallback {
	final LiveVideoActivity activity;

	SerieDataCallback(LiveVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dataBack(ArrayList<?> entities) {
		if (entities == null || entities.size() == 0) {

		} else {
			activity.serie = (Serie) entities.get(0);
			activity.noDataShown = false;
			activity.loadEpisodes();

			// A nonzero initialOnlineUsers takes priority; with initialOnlineUsers at 0 and a
			// serie count of 37, onlineUsers becomes 37.
			if (activity.initialOnlineUsers != 0) {
				activity.onlineUsers = activity.initialOnlineUsers;
			} else if (activity.serie != null) {
				activity.onlineUsers = activity.serie.getOnlineCount();
			}
			activity.refreshInputHint();
		}

	}
}
