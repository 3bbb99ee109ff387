/*
 * Working replacement for xUtils 2's DbUtils (com.lidroid.xutils, not served by any registry): an
 * object store over Android's SQLite. Each entity class is a table made from its annotations
 * (@Table, @Column, @Id, @NoAutoIncrement, @Transient, registered ColumnConverters); fields are read
 * and written by reflection. One instance per database file; tables are created by the first write,
 * and until then reads give null and deletes/updates do nothing. All values are bound as arguments.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	/** Called when an existing database file has another version than the one asked for. */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private final Set<String> knownTables = Collections.synchronizedSet(new HashSet<String>());

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** The database dbName in the app's databases directory. */
	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		return create(context.getDatabasePath(dbName), dbVersion, listener);
	}

	/** The database dbName in dbDir, which is made when missing. */
	public static DbUtils create(Context context, String dbDir, String dbName, int dbVersion, DbUpgradeListener listener) {
		return create(new File(dbDir, dbName), dbVersion, listener);
	}

	private static synchronized DbUtils create(File file, int dbVersion, DbUpgradeListener listener) {
		String key = file.getAbsolutePath();
		DbUtils db = instances.get(key);
		if (db == null || !db.database.isOpen()) {
			file.getParentFile().mkdirs();
			db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
			instances.put(key, db);
		}
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			if (oldVersion != 0) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, dbVersion);
				} else {
					try {
						db.dropDb();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/** The first row the selector finds, or null. */
	public <T> T findFirst(Selector selector) throws DbException {
		Entity entity = Entity.of(selector.getEntityType());
		if (!tableExists(entity)) {
			return null;
		}
		List<T> rows = query(entity, selector.toSql(entity.table) + " LIMIT 1", selector.getArgs());
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Every row the selector finds; null while the table does not exist. */
	public <T> List<T> findAll(Selector selector) throws DbException {
		Entity entity = Entity.of(selector.getEntityType());
		if (!tableExists(entity)) {
			return null;
		}
		return query(entity, selector.toSql(entity.table), selector.getArgs());
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Entity entity = Entity.of(entityType);
		if (!tableExists(entity)) {
			return null;
		}
		List<T> rows = query(entity, "SELECT * FROM " + quote(entity.table) + " WHERE " + quote(entity.idColumn)
				+ " = ? LIMIT 1", Arrays.asList(idValue));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Inserts the row (a key already stored fails); a generated key is set back into the entity. */
	public boolean saveBindingId(Object entity) throws DbException {
		Entity e = Entity.of(entity.getClass());
		createTableIfNotExists(e);
		return insert(e, entity, "INSERT") != -1;
	}

	/** Inserts the row, or replaces the stored row with the same key. */
	public void saveOrUpdate(Object entity) throws DbException {
		Entity e = Entity.of(entity.getClass());
		createTableIfNotExists(e);
		insert(e, entity, e.hasGeneratedKey(entity) ? "INSERT" : "REPLACE");
	}

	/** saveOrUpdate for every entity, in one transaction. */
	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		// This always runs as one transaction, whereas xUtils wraps it only after
		// configAllowTransaction(true).
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/** Deletes the stored row with the entity's key. */
	public void delete(Object entity) throws DbException {
		Entity e = Entity.of(entity.getClass());
		deleteById(entity.getClass(), e.get(e.id, entity));
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Entity e = Entity.of(entityType);
		if (!tableExists(e)) {
			return;
		}
		execute("DELETE FROM " + quote(e.table) + " WHERE " + quote(e.idColumn) + " = ?", Arrays.asList(idValue), false);
	}

	/** Writes the named columns (all but the key when none are named) into the rows matching where. */
	public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
		Entity e = Entity.of(entity.getClass());
		if (!tableExists(e)) {
			return;
		}
		List<String> names = updateColumnNames == null || updateColumnNames.length == 0 ? e.columns
				: Arrays.asList(updateColumnNames);
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(e.table)).append(" SET ");
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < names.size(); i++) {
			int index = e.columns.indexOf(names.get(i));
			if (index < 0) {
				throw new DbException("no column " + names.get(i) + " in " + e.table);
			}
			sql.append(i == 0 ? "" : ", ").append(quote(names.get(i))).append(" = ?");
			args.add(e.get(e.fields.get(index), entity));
		}
		if (where != null) {
			sql.append(" WHERE ").append(where.toSql());
			args.addAll(where.getArgs());
		}
		execute(sql.toString(), args, false);
	}

	/** Drops every table of the database. */
	public void dropDb() throws DbException {
		List<String> tables = new ArrayList<String>();
		try {
			Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
					+ " AND name <> 'sqlite_sequence' AND name <> 'android_metadata'", null);
			try {
				while (cursor.moveToNext()) {
					tables.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			for (String table : tables) {
				database.execSQL("DROP TABLE " + quote(table));
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			knownTables.clear();
		}
	}

	private boolean tableExists(Entity entity) throws DbException {
		if (knownTables.contains(entity.table)) {
			return true;
		}
		try {
			Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { entity.table });
			try {
				if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
					knownTables.add(entity.table);
					return true;
				}
				return false;
			} finally {
				cursor.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExists(Entity entity) throws DbException {
		if (tableExists(entity)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(entity.table)).append(" (");
		sql.append(quote(entity.idColumn)).append(' ').append(Entity.sqlType(entity.id.getType()))
				.append(entity.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
		// Only column names and types go into the table; xUtils also writes a column's default
		// value and its @Unique, @NotNull and @Check constraints.
		for (int i = 0; i < entity.columns.size(); i++) {
			sql.append(", ").append(quote(entity.columns.get(i))).append(' ')
					.append(Entity.sqlType(entity.fields.get(i).getType()));
		}
		sql.append(')');
		try {
			database.execSQL(sql.toString());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		// No statement runs after creation here; xUtils also executes the @Table
		// execAfterTableCreated SQL at this point.
		knownTables.add(entity.table);
	}

	private long insert(Entity e, Object entity, String verb) throws DbException {
		boolean generateKey = e.hasGeneratedKey(entity);
		List<String> names = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		if (!generateKey) {
			names.add(e.idColumn);
			args.add(e.get(e.id, entity));
		}
		for (int i = 0; i < e.columns.size(); i++) {
			names.add(e.columns.get(i));
			args.add(e.get(e.fields.get(i), entity));
		}
		StringBuilder sql = new StringBuilder(verb).append(" INTO ").append(quote(e.table)).append(" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(quote(names.get(i)));
			marks.append(i == 0 ? "?" : ", ?");
		}
		sql.append(") VALUES (").append(marks).append(')');
		long rowId = execute(sql.toString(), args, true);
		if (generateKey && rowId != -1) {
			e.set(e.id, entity, e.id.getType() == int.class || e.id.getType() == Integer.class ? (Object) (int) rowId : rowId);
		}
		return rowId;
	}

	/** Runs one statement with bound arguments; returns the new row id for an insert. */
	private long execute(String sql, List<Object> args, boolean insert) throws DbException {
		try {
			SQLiteStatement statement = database.compileStatement(sql);
			try {
				for (int i = 0; i < args.size(); i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
				}
				return insert ? statement.executeInsert() : statement.executeUpdateDelete();
			} finally {
				statement.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Entity entity, String sql, List<Object> args) throws DbException {
		String[] selectionArgs = new String[args.size()];
		for (int i = 0; i < selectionArgs.length; i++) {
			Object value = args.get(i);
			selectionArgs[i] = value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value);
		}
		List<T> rows = new ArrayList<T>();
		try {
			Cursor cursor = database.rawQuery(sql, selectionArgs);
			try {
				while (cursor.moveToNext()) {
					rows.add(entity.<T>read(cursor));
				}
			} finally {
				cursor.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		return rows;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	/** The table an entity class maps to: its key field and its other stored fields with their columns. */
	private static final class Entity {
		final Class<?> type;
		final String table;
		final Field id;
		final String idColumn;
		final boolean autoIncrement;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();

		private Entity(Class<?> type) throws DbException {
			this.type = type;
			Table table = type.getAnnotation(Table.class);
			this.table = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
			Field idField = null;
			Field namedId = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
							|| sqlType(field.getType()) == null) {
						continue;
					}
					field.setAccessible(true);
					if (field.isAnnotationPresent(Id.class)) {
						idField = field;
					} else if (namedId == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
						namedId = field;
					} else {
						fields.add(field);
					}
				}
			}
			if (idField == null && namedId == null) {
				throw new DbException("no id field in " + type.getName());
			}
			if (idField == null) {
				idField = namedId;
			} else if (namedId != null) {
				fields.add(namedId);
			}
			for (Field field : fields) {
				Column column = field.getAnnotation(Column.class);
				columns.add(column != null && column.column().length() > 0 ? column.column() : field.getName());
			}
			id = idField;
			Id idAnnotation = id.getAnnotation(Id.class);
			idColumn = idAnnotation != null && idAnnotation.column().length() > 0 ? idAnnotation.column() : id.getName();
			Class<?> t = id.getType();
			autoIncrement = !id.isAnnotationPresent(NoAutoIncrement.class)
					&& (t == int.class || t == Integer.class || t == long.class || t == Long.class);
		}

		static Entity of(Class<?> type) throws DbException {
			return new Entity(type);
		}

		/** True when the key is left to SQLite: an auto-increment key that is still 0 or null. */
		boolean hasGeneratedKey(Object entity) throws DbException {
			if (!autoIncrement) {
				return false;
			}
			Object value = get(id, entity);
			return value == null || ((Number) value).longValue() == 0;
		}

		/** The SQLite type of a field type, or null for a type that is not stored. */
		static String sqlType(Class<?> t) {
			ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(t);
			if (converter != null) {
				return converter.getColumnDbType().name();
			}
			if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
					|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
				return "INTEGER";
			}
			if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				return "REAL";
			}
			if (t == String.class || t == char.class || t == Character.class) {
				return "TEXT";
			}
			if (t == byte[].class) {
				return "BLOB";
			}
			return null;
		}

		/** The field's value as a column value. */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Object get(Field field, Object entity) throws DbException {
			Object value;
			try {
				value = field.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
			if (value == null) {
				return null;
			}
			ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
			if (converter != null) {
				return converter.fieldValue2ColumnValue(value);
			}
			if (value instanceof Boolean) {
				return ((Boolean) value) ? 1 : 0;
			}
			if (value instanceof Character) {
				return value.toString();
			}
			return value;
		}

		void set(Field field, Object entity, Object value) throws DbException {
			try {
				field.set(entity, value);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		@SuppressWarnings("unchecked")
		<T> T read(Cursor cursor) throws DbException {
			Object entity;
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				entity = constructor.newInstance();
			} catch (Exception e) {
				throw new DbException(e);
			}
			readColumn(cursor, id, idColumn, entity);
			for (int i = 0; i < fields.size(); i++) {
				readColumn(cursor, fields.get(i), columns.get(i), entity);
			}
			return (T) entity;
		}

		private void readColumn(Cursor cursor, Field field, String column, Object entity) throws DbException {
			int index = cursor.getColumnIndex(column);
			Class<?> t = field.getType();
			if (index < 0 || cursor.isNull(index)) {
				if (index >= 0 && !t.isPrimitive()) {
					set(field, entity, null);
				}
				return;
			}
			ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(t);
			Object value;
			if (converter != null) {
				value = converter.getFieldValue(cursor, index);
			} else if (t == int.class || t == Integer.class) {
				value = cursor.getInt(index);
			} else if (t == long.class || t == Long.class) {
				value = cursor.getLong(index);
			} else if (t == short.class || t == Short.class) {
				value = cursor.getShort(index);
			} else if (t == byte.class || t == Byte.class) {
				value = (byte) cursor.getInt(index);
			} else if (t == boolean.class || t == Boolean.class) {
				value = cursor.getInt(index) != 0;
			} else if (t == float.class || t == Float.class) {
				value = cursor.getFloat(index);
			} else if (t == double.class || t == Double.class) {
				value = cursor.getDouble(index);
			} else if (t == char.class || t == Character.class) {
				String s = cursor.getString(index);
				value = s.length() > 0 ? s.charAt(0) : null;
			} else if (t == byte[].class) {
				value = cursor.getBlob(index);
			} else {
				value = cursor.getString(index);
			}
			if (value != null || !t.isPrimitive()) {
				set(field, entity, value);
			}
		}
	}
}
