/*
 * When run, clears the DownloadManager's fetchTask, which it reaches through a RetryUrlCallBack.
 */
package com.lorrono.baodianshipin.download;

class ClearRetryRunnable implements Runnable {
	final com.lorrono.baodianshipin.download.RetryUrlCallBack callback;

	ClearRetryRunnable(
			final com.lorrono.baodianshipin.download.RetryUrlCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.manager.fetchTask = null;
	}
}
