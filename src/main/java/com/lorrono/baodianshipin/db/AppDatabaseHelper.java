/*
 * Opens one SQLite database through Android's SQLiteOpenHelper and creates two tables: one for
 * user account fields and one for per-video playback positions. getInstance lazily builds a single
 * shared helper from the application context. The framework calls onCreate when the database file
 * is first created, and onUpgrade when the stored version is lower than VERSION.
 */
package com.lorrono.baodianshipin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.log.Logger;

public class AppDatabaseHelper extends SQLiteOpenHelper {

	public static final String LOG_TAG = "DbHelper";
	
	public static final String DATABASE = "baodianshipin";

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version and the new
	 * version the next time the database is opened.
	 */
	public static final int VERSION = 1;

	public static final String TABLE_USER = "table_user";
	public static final String TABLE_VIDEO_HISTORY = "table_video_history";
	
	private static AppDatabaseHelper instance;
	
	/**
	 * The helper is built from ApplicationContext.mContext, so that field must be set before the
	 * first call here.
	 */
	public static AppDatabaseHelper getInstance(){
		if (instance == null) {
			instance = new AppDatabaseHelper(ApplicationContext.mContext);
		}
		return instance;
	}
	
	private AppDatabaseHelper(Context context) {
		super(context, DATABASE, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// With "if not exists", each statement does nothing when its table is already there.
			// Any failure is only printed, so opening the database still goes ahead.
			db.execSQL("create table if not exists " +
					TABLE_USER +
					"(" +
					"user_id varchar(50), "+
					"user_name varchar(100), "+
					"access_token varchar(100), "+
					"user_image varchar(500), "+
					"login_type varchar(30)"+
					")");
			
			db.execSQL("create table if not exists " +
					TABLE_VIDEO_HISTORY +
					"(" +
					"video_id integer, "+
					"serie_id integer, "+
					"video_position integer"+
					")");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.i(LOG_TAG, "onUpgrade()  oldVersion = " + oldVersion + "  newVersion = " + newVersion);
		// Only the history table is created on upgrade, with the same schema as in onCreate. "if
		// not exists" keeps this harmless when the table already exists.
		db.execSQL("create table if not exists " +
				TABLE_VIDEO_HISTORY +
				"(" +
				"video_id integer, "+
				"serie_id integer, "+
				"video_position integer"+
				")");
	}

}
