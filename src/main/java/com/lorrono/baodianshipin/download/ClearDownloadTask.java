/*
 * Runnable that clears the fetchTask field of the owner callback's manager when run.
 */
package com.lorrono.baodianshipin.download;

class ClearDownloadTask implements Runnable {

	final SegmentUrlCallBack owner;

	ClearDownloadTask(SegmentUrlCallBack owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.manager.fetchTask = null;
	}
	
}
