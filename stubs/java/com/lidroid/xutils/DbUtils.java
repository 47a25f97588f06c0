package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the xUtils database library (its DbUtils, the type of MyApplication.db): entities
 * are stored in SQLite, one table per class (named after the class), one column per field of a
 * plain type (String, int/long/boolean/float/double and their boxes); other fields are not stored.
 * A field "id" is the primary key. Values go in as SQL parameters.
 */
public class DbUtils {
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** DbUtils.create(context, dbName): opens (or creates) the database file of the app. */
	public static DbUtils create(Context context, String name) {
		return new DbUtils(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
	}

	/** findAll(selector). */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector, null);
	}

	/** findFirst(selector): the first match or null. */
	public synchronized Object findFirst(Selector selector) throws DbException {
		List<Object> list = query(selector, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** save(entity): inserts the row, replacing one with the same id. */
	public synchronized void save(Object entity) throws DbException {
		try {
			table(entity.getClass());
			ContentValues values = new ContentValues();
			for (Field field : columns(entity.getClass())) {
				put(values, field.getName(), field.get(entity));
			}
			// This stub replaces a row that has the same id (CONFLICT_REPLACE); xUtils' own save
			// is a plain insert, so a duplicate id is an error there.
			db.insertWithOnConflict(name(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** delete(entity): deletes the row with the entity's id. */
	public synchronized void delete(Object entity) throws DbException {
		try {
			table(entity.getClass());
			Field id = entity.getClass().getDeclaredField("id");
			id.setAccessible(true);
			db.delete(name(entity.getClass()), "\"id\" = ?", new String[] { String.valueOf(id.get(entity)) });
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (NoSuchFieldException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private List<Object> query(Selector selector, String limit) throws DbException {
		Class<?> type = selector.getType();
		List<Object> result = new ArrayList<Object>();
		try {
			table(type);
			Object[] values = selector.getValues();
			String[] args = new String[values.length];
			for (int k = 0; k < values.length; k++) {
				args[k] = values[k] instanceof Boolean ? ((Boolean) values[k] ? "1" : "0") : String.valueOf(values[k]);
			}
			String where = selector.getWhere();
			Cursor cursor = db.query(name(type), null, where.length() == 0 ? null : where, args, null, null, null, limit);
			try {
				while (cursor.moveToNext()) {
					Object entity = type.newInstance();
					for (Field field : columns(type)) {
						read(cursor, cursor.getColumnIndex(field.getName()), field, entity);
					}
					result.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (InstantiationException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return result;
	}

	private static String name(Class<?> type) {
		// Tables are named by the simple class name here, so two entity classes with the same
		// simple name share one table; xUtils by default names the table from the full class name
		// with dots turned into underscores, unless @Table gives a name.
		return "\"" + type.getSimpleName() + "\"";
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			// Fields of other types, such as Date or byte[], are skipped and never stored here;
			// xUtils stores those through its column converters.
			if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && sqlType(field.getType()) != null) {
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	private void table(Class<?> type) {
		if (tables.contains(type)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name(type)).append(" (");
		boolean first = true;
		for (Field field : columns(type)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
			if ("id".equals(field.getName())) {
				sql.append(" PRIMARY KEY");
			}
		}
		db.execSQL(sql.append(")").toString());
		tables.add(type);
	}

	private static void put(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof String) {
			values.put(key, (String) value);
		} else if (value instanceof Integer) {
			values.put(key, (Integer) value);
		} else if (value instanceof Long) {
			values.put(key, (Long) value);
		} else if (value instanceof Boolean) {
			values.put(key, (Boolean) value ? 1 : 0);
		} else if (value instanceof Float) {
			values.put(key, (Float) value);
		} else if (value instanceof Double) {
			values.put(key, (Double) value);
		}
	}

	private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
		if (index < 0) {
			return;
		}
		Class<?> t = field.getType();
		if (cursor.isNull(index)) {
			if (!t.isPrimitive()) {
				field.set(entity, null);
			}
		} else if (t == String.class) {
			field.set(entity, cursor.getString(index));
		} else if (t == int.class || t == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (t == long.class || t == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (t == boolean.class || t == Boolean.class) {
			field.set(entity, cursor.getInt(index) != 0);
		} else if (t == float.class || t == Float.class) {
			field.set(entity, cursor.getFloat(index));
		} else {
			field.set(entity, cursor.getDouble(index));
		}
	}
}
