/*
 * Database save callback that sends the manager's pre-download-complete broadcast only when the
 * completed count given at construction equals the total.
 */
package com.lorrono.baodianshipin.download;

import com.lorrono.baodianshipin.db.AsyncDatabaseService;

class CompletionCallback implements AsyncDatabaseService.SaveCompleteCallBack {

	final DownloadManager manager;
	final int completed;
	final int total;

	CompletionCallback(DownloadManager manager, int completed, int total) {
		this.manager = manager;
		this.completed = completed;
		this.total = total;
	}

	@Override
	public void callBack() {
		// Both counts are fixed when the callback is built, so 3 of 5 sends nothing and 5 of 5
		// sends the broadcast.
		if (completed == total) {
			manager.sendPreDownloadCompleteBroadcast();
		}
	}

}
