/*
 * Runnable that sets the given manager's downloadTask field to null when run.
 */
package com.lorrono.baodianshipin.download;

class ClearFieldTask implements Runnable {

	final DownloadManager manager;

	ClearFieldTask(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.downloadTask = null;
	}

}
