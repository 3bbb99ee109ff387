/*
 * Acts as the xUtils upgrade hook for the download database. Any old version below 4 drops the
 * whole database. An upgrade from exactly 4 to 5 adds seven columns through execAlter, and every
 * other version pair changes nothing.
 */
package com.lorrono.baodianshipin.download;

import com.lidroid.xutils.DbUtils;

class DownloadDbUpgradeListener implements DbUtils.DbUpgradeListener {
	final com.lorrono.baodianshipin.download.DownloadManager manager;

	DownloadDbUpgradeListener(
			com.lorrono.baodianshipin.download.DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		// If one ALTER fails, its error is only printed and the ALTERs after it still run.
		try {
			// dropDb removes every table, so the stored downloads are lost. For example, an
			// upgrade from 3 to 5 drops the database and then skips the ALTERs below, because
			// oldVersion is not 4.
			if (oldVersion < 4) {
				db.dropDb();
			}
			// Only the single step from 4 to 5 is handled, so an upgrade from 4 to 6 adds none of
			// these columns.
			if (oldVersion == 4 && newVersion == 5) {
				execAlter(db, "ALTER TABLE "
						+ "baodiantv_download_table"
						+ " ADD COLUMN pc_download INTEGER;");
				execAlter(db, "ALTER TABLE "
						+ "baodiantv_download_table"
						+ " ADD COLUMN single_segment INTEGER;");
				execAlter(db, "ALTER TABLE "
						+ "baodiantv_download_table"
						+ " ADD COLUMN segment_index INTEGER;");
				execAlter(db, "ALTER TABLE "
						+ "baodiantv_download_table"
						+ " ADD COLUMN total_length INTEGER;");
				execAlter(db, "ALTER TABLE "
						+ "baodiantv_download_table"
						+ " ADD COLUMN exist_length INTEGER;");
				execAlter(db, "ALTER TABLE "
						+ "baodiantv_download_table"
						+ " ADD COLUMN download_urls TEXT;");
				execAlter(db, "ALTER TABLE "
						+ "baodiantv_download_table"
						+ " ADD COLUMN header TEXT;");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs raw SQL on the underlying SQLiteDatabase. An error, such as adding a column that
	 * already exists, is printed and then ignored.
	 */
	private void execAlter(DbUtils db, String sql) {
		try {
			db.getDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
