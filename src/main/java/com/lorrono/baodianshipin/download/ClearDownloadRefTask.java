/*
 * Runnable that, when run, sets the owner callback's manager fetchTask reference to null.
 */
package com.lorrono.baodianshipin.download;

class ClearDownloadRefTask implements Runnable {
	
	final SegmentUrlCallBack owner;
	
	ClearDownloadRefTask(SegmentUrlCallBack owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.manager.fetchTask = null;
	}

}
