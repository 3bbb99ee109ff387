/*
 * A Runnable that calls activity.checkFavoritesUpdate when run, holding a reference to the
 * activity until then.
 */
package com.lorrono.baodianshipin;

/**
 * Starts the update check of the favourites once the main screen has been laid out.
 */
class FavoritesUpdateCheckTask implements Runnable {
	final MainFragmentActivity activity;

	FavoritesUpdateCheckTask(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkFavoritesUpdate();
	}
}
