/*
 * Working replacement for xUtils 2's ColumnDbType (com.lidroid.xutils, not served by any
 * registry): the SQLite storage class of a column.
 */
package com.lidroid.xutils.db.sqlite;

public enum ColumnDbType {
	INTEGER, REAL, TEXT, BLOB
}
