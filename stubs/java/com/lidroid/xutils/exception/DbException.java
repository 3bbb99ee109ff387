/*
 * Working replacement for xUtils 2's DbException (com.lidroid.xutils, not served by any registry):
 * the checked exception every DbUtils operation throws when SQLite or the entity mapping fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable.getMessage(), throwable);
	}
}
