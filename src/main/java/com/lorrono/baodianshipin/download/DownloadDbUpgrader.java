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
				execColumnSql(db,
								"ALTER TABLE baodiantv_download_table ADD COLUMN pc_download INTEGER;");
				execColumnSql(db,
								"ALTER TABLE baodiantv_download_table ADD COLUMN single_segment INTEGER;");
				execColumnSql(db,
								"ALTER TABLE baodiantv_download_table ADD COLUMN segment_index INTEGER;");
				execColumnSql(db,
								"ALTER TABLE baodiantv_download_table ADD COLUMN total_length INTEGER;");
				execColumnSql(db,
								"ALTER TABLE baodiantv_download_table ADD COLUMN exist_length INTEGER;");
				execColumnSql(db,
								"ALTER TABLE baodiantv_download_table ADD COLUMN download_urls TEXT;");
				execColumnSql(db,
								"ALTER TABLE baodiantv_download_table ADD COLUMN header TEXT;");
			}
		} catch (Exception e) {
			// A failure to drop the database is only printed and the upgrade returns normally.
			e.printStackTrace();
		}
	}

	// Each column is added on its own, so a column that already exists does not stop the others.
	private static void execColumnSql(DbUtils db, String sql) {
		try {
			db.getDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
