/*
 * Load-all callback that replaces the manager's backupDownloadInfoList with the loaded rows; it
 * sets no flag and sends no broadcast.
 */
package com.lorrono.baodianshipin.download;

import com.lorrono.baodianshipin.db.AsyncDatabaseService;

import java.util.List;

class SecondListLoadedCallback implements AsyncDatabaseService.FindAllCallBack {

	final DownloadManager manager;

	SecondListLoadedCallback(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void callBack(List<?> dataList) {
		// A null result leaves the existing backup list unchanged.
		if (dataList != null) {
			manager.backupDownloadInfoList.clear();
			manager.backupDownloadInfoList
					.addAll((List<DownloadInfo>) dataList);
		}
	}

}
