// Replacement for xUtils 2's DbUtils (library not served by any registry): only the members this app calls.
// One table per class (named after it) in the app's SQLite, one column per non-static simple field, read by reflection.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbUtils {
	private final DaoConfig mConfig;

	private DbUtils(DaoConfig config) {
		mConfig = config;
	}

	public static DbUtils create(DaoConfig config) {
		return new DbUtils(config);
	}

	public void save(Object entity) throws Exception {
		saveAll(Collections.singletonList(entity));
	}

	public void saveAll(List<?> entities) throws Exception {
		if (entities.isEmpty()) {
			return;
		}
		List<Field> fields = columns(entities.get(0).getClass());
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		for (Field f : fields) {
			names.append(names.length() == 0 ? "\"" : ",\"").append(f.getName()).append('"');
			marks.append(marks.length() == 0 ? "?" : ",?");
		}
		String sql = "INSERT INTO " + table(entities.get(0).getClass()) + " (" + names + ") VALUES (" + marks + ")";
		try (SQLiteDatabase db = open(entities.get(0).getClass())) {
			db.beginTransaction();
			try {
				for (Object entity : entities) {
					Object[] args = new Object[fields.size()];
					for (int i = 0; i < args.length; i++) {
						args[i] = fields.get(i).get(entity);
					}
					db.execSQL(sql, args);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public void deleteAll(Class<?> entityType) throws Exception {
		try (SQLiteDatabase db = open(entityType)) {
			db.execSQL("DELETE FROM " + table(entityType));
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws Exception {
		List<T> list = new ArrayList<T>();
		List<Field> fields = columns(entityType);
		try (SQLiteDatabase db = open(entityType); Cursor c = db.rawQuery("SELECT * FROM " + table(entityType), null)) {
			while (c.moveToNext()) {
				T entity = entityType.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					Class<?> t = f.getType();
					if (i < 0 || c.isNull(i)) {
						continue;
					} else if (t == int.class || t == Integer.class) {
						f.set(entity, c.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(entity, c.getLong(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(entity, c.getInt(i) != 0);
					} else if (t == double.class || t == Double.class) {
						f.set(entity, c.getDouble(i));
					} else if (t == float.class || t == Float.class) {
						f.set(entity, c.getFloat(i));
					} else {
						f.set(entity, c.getString(i));
					}
				}
				list.add(entity);
			}
		}
		return list;
	}

	private SQLiteDatabase open(Class<?> entityType) {
		SQLiteDatabase db = mConfig.mContext.openOrCreateDatabase(mConfig.mDbName, Context.MODE_PRIVATE, null);
		int old = db.getVersion();
		if (old != mConfig.mDbVersion) {
			// With no listener the old tables stay, unlike xUtils, which drops them when the
			// version changes.
			if (old != 0 && mConfig.mDbUpgradeListener != null) {
				mConfig.mDbUpgradeListener.onUpgrade(this, old, mConfig.mDbVersion);
			}
			db.setVersion(mConfig.mDbVersion);
		}
		StringBuilder cols = new StringBuilder();
		for (Field f : columns(entityType)) {
			cols.append(cols.length() == 0 ? "\"" : ",\"").append(f.getName()).append('"');
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table(entityType) + " (" + cols + ")");
		return db;
	}

	/**
	 * Named by the simple class name, unlike xUtils, which uses the full name with dots as
	 * underscores.
	 */
	private static String table(Class<?> entityType) {
		return "\"" + entityType.getSimpleName() + "\"";
	}

	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()
						&& (t.isPrimitive() || t == String.class || t == Boolean.class || Number.class.isAssignableFrom(t))) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	public static class DaoConfig {
		private final Context mContext;
		private String mDbName = "xUtils.db";
		private int mDbVersion = 1;
		private DbUpgradeListener mDbUpgradeListener;

		public DaoConfig(Context context) {
			mContext = context;
		}

		public void setDbName(String dbName) {
			mDbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			mDbVersion = dbVersion;
		}

		public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			mDbUpgradeListener = dbUpgradeListener;
		}
	}

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}
}
