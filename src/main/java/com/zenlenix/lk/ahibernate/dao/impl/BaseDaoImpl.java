package com.zenlenix.lk.ahibernate.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.util.MyDBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the entities of one class through their @Column fields. The database is closed
 * again after each call.
 */
public class BaseDaoImpl<T> {

	private SQLiteOpenHelper dbHelper;
	private Class<T> clazz;
	private String tableName;

	public BaseDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.tableName = MyDBHelper.tableName(clazz);
	}

	/**
	 * All rows, in the order they were inserted.
	 */
	public List<T> find() {
		List<T> list = new ArrayList<T>();
		Cursor cursor = dbHelper.getReadableDatabase().query(tableName, null,
				null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field field : clazz.getDeclaredFields()) {
					Column column = field.getAnnotation(Column.class);
					if (column == null) {
						continue;
					}
					int index = cursor.getColumnIndex(column.name());
					field.setAccessible(true);
					Class<?> type = field.getType();
					if (type == int.class) {
						field.setInt(entity, cursor.getInt(index));
					} else if (type == double.class) {
						field.setDouble(entity, cursor.getDouble(index));
					} else {
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
			dbHelper.close();
		}
		return list;
	}

	/**
	 * Returns the new row's id, or -1 when the insert failed.
	 */
	public long insert(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : clazz.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(entity);
				// Text is stored as text; the columns' types turn numbers back into numbers.
				values.put(column.name(), value == null ? null : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		try {
			return dbHelper.getWritableDatabase().insert(tableName, null, values);
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Deletes every row of the table.
	 */
	public void delete() {
		try {
			dbHelper.getWritableDatabase().delete(tableName, null, null);
		} finally {
			dbHelper.close();
		}
	}
}
