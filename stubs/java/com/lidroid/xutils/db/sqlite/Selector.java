/*
 * Working replacement for xUtils 2's Selector (com.lidroid.xutils, not served by any registry): a
 * SELECT over one entity's table with an optional condition and ordering.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike xUtils, which writes the condition values into the SQL text, toSql leaves ? placeholders,
 * so getArgs() must be bound alongside it.
 */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;
	private final List<String> orderBy = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	/** Orders by the column, descending when desc is true. */
	public Selector orderBy(String columnName, boolean desc) {
		orderBy.add("\"" + columnName + "\"" + (desc ? " DESC" : " ASC"));
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The SELECT statement over the given table; its arguments come from getArgs(). */
	public String toSql(String tableName) {
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
		if (where != null) {
			sql.append(" WHERE ").append(where.toSql());
		}
		for (int i = 0; i < orderBy.size(); i++) {
			sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
		}
		return sql.toString();
	}

	public List<Object> getArgs() {
		return where == null ? new ArrayList<Object>() : where.getArgs();
	}
}
