package com.zenlenix.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;

/**
 * Creates one table per entity class: an _id key plus a column for each @Column field. An upgrade
 * drops the tables and creates them again.
 */
public class MyDBHelper extends SQLiteOpenHelper {

	private Class<?>[] modelClasses;

	public MyDBHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion,
			Class<?>[] modelClasses) {
		super(context, databaseName, factory, databaseVersion);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(tableName(clazz))
					.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : clazz.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					sql.append(", ").append(column.name()).append(' ')
							.append(columnType(field.getType()));
				}
			}
			db.execSQL(sql.append(')').toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
		}
		onCreate(db);
	}

	public static String tableName(Class<?> clazz) {
		return clazz.getAnnotation(Table.class).name();
	}

	private static String columnType(Class<?> type) {
		if (type == int.class) {
			return "INTEGER";
		}
		if (type == double.class) {
			return "REAL";
		}
		return "TEXT";
	}
}
