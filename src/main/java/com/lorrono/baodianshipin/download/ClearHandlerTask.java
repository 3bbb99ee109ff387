/*
 * Runnable that sets the given manager's segmentTask field to null when run.
 */
package com.lorrono.baodianshipin.download;

class ClearHandlerTask implements Runnable {

	final DownloadManager manager;

	ClearHandlerTask(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.segmentTask = null;
	}

}
