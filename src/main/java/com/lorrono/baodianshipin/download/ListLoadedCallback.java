/*
 * Load-all callback that replaces the manager's downloadInfoList with the loaded rows, marks the
 * list as loaded and broadcasts that loading finished.
 */
package com.lorrono.baodianshipin.download;

import com.lorrono.baodianshipin.db.AsyncDatabaseService;

import java.util.List;

class ListLoadedCallback implements AsyncDatabaseService.FindAllCallBack {

	final DownloadManager manager;

	ListLoadedCallback(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void callBack(List<?> dataList) {
		// On a null result the old list is kept, but the loaded flag is still set and the
		// broadcast still sent.
		if (dataList != null) {
			manager.downloadInfoList.clear();
			manager.downloadInfoList.addAll((List<DownloadInfo>) dataList);
		}
		manager.downloadInfoLoaded = true;
		manager.sendFindAllCompleteBroadcast();
	}

}
