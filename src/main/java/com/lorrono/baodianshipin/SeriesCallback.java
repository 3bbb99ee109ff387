/*
 * Takes the first series from a loaded list and makes it the fragment's current series. It passes
 * the series to the video fragment, hides the no-data view, starts the episode load and refreshes
 * the chat hint with an online count.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.entity.Serie;

import java.util.ArrayList;

class SeriesCallback implements AsyncDataLoad.ListCallback {
	final VideoPosterFragment fragment;
	SeriesCallback(VideoPosterFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void dataBack(ArrayList<?> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		// Only the first element is used, and it must be a Serie for the cast.
		fragment.currentSerie = (Serie) data.get(0);
		//并将该剧集传给videoFragment
		if(fragment.videoFragment != null && fragment.currentSerie != null){
			fragment.videoFragment.setSeriesToPlayer(fragment.currentSerie);
		}
		
		fragment.noDataShown = false;
		fragment.hideNoDataView();
		
		//剧集信息
		fragment.loadSerieEpisodes();
		
		// A non-zero pendingOnlineCount takes priority; with pending 0 and a series count of 42,
		// the count becomes 42.
		if(fragment.pendingOnlineCount != 0){
			fragment.onlineCount = fragment.pendingOnlineCount;
		}else{
			if(fragment.currentSerie != null){
				fragment.onlineCount = fragment.currentSerie.getOnlineCount();
			}
		}
		fragment.updateChatHint();
	}

}
