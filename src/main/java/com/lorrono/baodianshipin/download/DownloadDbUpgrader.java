package com.lorrono.baodianshipin.download;

import com.lidroid.xutils.DbUtils;

/**
 * Upgrade hook for the download database, called with the stored and the target schema versions.
 */
class DownloadDbUpgrader implements DbUtils.DbUpgradeListener {

	final DownloadManager manager;

	DownloadDbUpgrader(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		try {
			// Versions below 4 are not migrated; the whole database is dropped instead.
			if (oldVersion < 4) {
				db.dropDb();
			}
			// The new columns are added only for an exact step from 4 to 5.
			if (oldVersion == 4 && newVersion == 5) {
				db.getDatabase()
						.execSQL(
								"ALTER TABLE baodiantv_download_table ADD COLUMN pc_download INTEGER;");
				db.getDatabase()
						.execSQL(
								"ALTER TABLE baodiantv_download_table ADD COLUMN single_segment INTEGER;");
				db.getDatabase()
						.execSQL(
								"ALTER TABLE baodiantv_download_table ADD COLUMN segment_index INTEGER;");
				db.getDatabase()
						.execSQL(
								"ALTER TABLE baodiantv_download_table ADD COLUMN total_length INTEGER;");
				db.getDatabase()
						.execSQL(
								"ALTER TABLE baodiantv_download_table ADD COLUMN exist_length INTEGER;");
				db.getDatabase()
						.execSQL(
								"ALTER TABLE baodiantv_download_table ADD COLUMN download_urls TEXT;");
				db.getDatabase()
						.execSQL(
								"ALTER TABLE baodiantv_download_table ADD COLUMN header TEXT;");
			}
		} catch (Exception e) {
			// Any SQL failure, such as adding a column that already exists, is only printed and
			// the upgrade returns normally.
			e.printStackTrace();
		}
	}

}
