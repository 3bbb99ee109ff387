/*
 * When run, sets the given DownloadManager's downloadTask to null so the reset can be posted to a
 * handler.
 */
package com.lorrono.baodianshipin.download;

class ClearTaskRunnable implements Runnable {
	final com.lorrono.baodianshipin.download.DownloadManager manager;

	ClearTaskRunnable(
			final com.lorrono.baodianshipin.download.DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.downloadTask = null;
	}
}
