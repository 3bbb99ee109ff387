/*
 * Working replacement for xUtils 2's WhereBuilder (com.lidroid.xutils, not served by any registry):
 * a WHERE clause of quoted column names and "?" placeholders; the values travel as bind arguments.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only b, unlike xUtils' WhereBuilder, which also has and, or and expr for joining
 * conditions.
 */
public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	/** One condition, e.g. b("serieId", "=", 7) for "serieId" = ?; a null value means IS NULL. */
	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		builder.sql.append('"').append(columnName).append('"');
		if (value == null && "=".equals(op)) {
			builder.sql.append(" IS NULL");
		} else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
			builder.sql.append(" IS NOT NULL");
		} else {
			builder.sql.append(' ').append(op).append(" ?");
			builder.args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
		}
		return builder;
	}

	/** The clause without the WHERE keyword. */
	public String toSql() {
		return sql.toString();
	}

	/** The values for the clause's placeholders, in order. */
	public List<Object> getArgs() {
		return args;
	}
}
