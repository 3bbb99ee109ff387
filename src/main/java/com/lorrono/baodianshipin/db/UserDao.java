/*
 * Runs raw SQLite queries on two tables through the shared AppDatabaseHelper instance. Every
 * method is static synchronized on UserDao, so calls from different threads run one at a time.
 * Reads use the readable database and writes the writable one. To save a position, a caller checks
 * hasVideoHistory and then calls updateVideoHistory or insertVideoHistory.
 */
package com.lorrono.baodianshipin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrono.baodianshipin.entity.UserInfo;

/**
 * The logged-in user (one row of table_user) and the local play positions (table_video_history)
 * in the AppDatabaseHelper database.
 */
public class UserDao {

	/** The stored user, or null when nobody is logged in. */
	public static synchronized UserInfo queryUser() {
		SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
		// The limit "1" with no ordering reads a single row. insertUser never removes older rows,
		// so deteleUser must run first if exactly one user is to be stored.
		Cursor cursor = db.query(AppDatabaseHelper.TABLE_USER, new String[] { "user_id", "user_name",
				"access_token", "user_image", "login_type" }, null, null, null, null, null, "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserInfo user = new UserInfo();
			// The column indices follow the projection order above: 0 is user_id and 4 is
			// login_type.
			user.setUserId(cursor.getString(0));
			user.setUserName(cursor.getString(1));
			user.setAccessToken(cursor.getString(2));
			user.setUserImage(cursor.getString(3));
			user.setLoginType(cursor.getString(4));
			return user;
		} finally {
			cursor.close();
		}
	}

	public static synchronized void insertUser(UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("user_id", user.getUserId());
		values.put("user_name", user.getUserName());
		values.put("access_token", user.getAccessToken());
		values.put("user_image", user.getUserImage());
		values.put("login_type", user.getLoginType());
		AppDatabaseHelper.getInstance().getWritableDatabase().insert(AppDatabaseHelper.TABLE_USER, null, values);
	}

	/** Deletes every stored user. */
	public static synchronized void deteleUser() {
		// A null where-clause deletes every row of the table.
		AppDatabaseHelper.getInstance().getWritableDatabase().delete(AppDatabaseHelper.TABLE_USER, null, null);
	}

	public static synchronized boolean hasVideoHistory(int videoId, int serieId) {
		Cursor cursor = historyCursor(videoId, serieId);
		try {
			// Returns true if at least one row matches the video and series pair.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public static synchronized void updateVideoHistory(int videoId, int serieId, int position) {
		ContentValues values = new ContentValues();
		values.put("video_position", position);
		// An update that matches no row changes nothing, so the first position for a pair must go
		// through insertVideoHistory.
		AppDatabaseHelper.getInstance().getWritableDatabase().update(AppDatabaseHelper.TABLE_VIDEO_HISTORY, values,
				"video_id = ? and serie_id = ?", new String[] { String.valueOf(videoId), String.valueOf(serieId) });
	}

	public static synchronized void insertVideoHistory(int videoId, int serieId, int position) {
		ContentValues values = new ContentValues();
		values.put("video_id", videoId);
		values.put("serie_id", serieId);
		values.put("video_position", position);
		// Nothing here checks for an existing row. Inserting the same pair twice stores two rows,
		// and historyCursor then reads only one of them.
		AppDatabaseHelper.getInstance().getWritableDatabase().insert(AppDatabaseHelper.TABLE_VIDEO_HISTORY, null, values);
	}

	/** The stored play position of the video in ms, or 0. */
	public static synchronized int queryVideoHistoryById(int videoId, int serieId) {
		Cursor cursor = historyCursor(videoId, serieId);
		try {
			// Column 0 is video_position, the only column queried. A missing row also returns 0,
			// which looks the same as a stored position of 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private static Cursor historyCursor(int videoId, int serieId) {
		SQLiteDatabase db = AppDatabaseHelper.getInstance().getReadableDatabase();
		// Both ids are bound as string selection arguments, with the same limit of one row as
		// queryUser.
		return db.query(AppDatabaseHelper.TABLE_VIDEO_HISTORY, new String[] { "video_position" },
				"video_id = ? and serie_id = ?", new String[] { String.valueOf(videoId), String.valueOf(serieId) },
				null, null, null, "1");
	}
}
