/*
 * Upgrade listener for the local history database: on any version change it calls dropDb rather
 * than migrating, so stored history is discarded, and a failed drop is only printed.
 */
package com.lorrono.baodianshipin.log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

class LocalHistoryUpgrader implements DbUtils.DbUpgradeListener{
	
	final FavoritesDbManager manager;
	
	LocalHistoryUpgrader(FavoritesDbManager dbUtil){
		manager = dbUtil;
	}

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		try {
			db.dropDb();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
