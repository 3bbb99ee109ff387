/*
 * Hands out xUtils DbUtils handles for the favorites and local-history databases through one
 * lazily created shared instance. Each getter calls DbUtils.create with a database name, a schema
 * version and an upgrade listener built with this manager.
 */
package com.lorrono.baodianshipin.log;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lidroid.xutils.DbUtils;

public class FavoritesDbManager{
	
	public static FavoritesDbManager dbUtil;
	
	public static FavoritesDbManager getInstance(){
		if(dbUtil==null){
			dbUtil = new FavoritesDbManager();
		}
		return dbUtil;
	}
	
	private DbUtils createServerFavoritesDb() {
		return DbUtils.create(ApplicationContext.mContext, "baodiantv_server_favorites", 2, new ServerFavoritesUpgrader(this));
	}
	
	private DbUtils createFavoritesDb() {
		return DbUtils.create(ApplicationContext.mContext, "baodiantv_favorites", 4, new FavoritesUpgrader(this));
	}

	
    public DbUtils getFavoritesDb(){	    	
    	// The user is checked on every call, so logging in or out switches which favorites
    	// database later callers get: local version 4 without a user, server version 2 with one.
    	if(ApplicationContext.user==null){
    		return createFavoritesDb();
    	}else{
    		return createServerFavoritesDb();
    	}
    }
    
    public DbUtils getLocalHistoryDb(){
    	return DbUtils.create(ApplicationContext.mContext, "baodiantv_localhistory", 6, new LocalHistoryUpgrader(this));
    }

}
