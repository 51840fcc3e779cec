/*
 * Names the SQLite database, its version number and the two bean classes passed to MyDBHelper, so
 * every DAO built on this helper opens the same database.
 */
package com.zenlenix.lk.ahibernate.annotation;

import android.content.Context;

import com.zenrolio.mobile.bean.Dynamic_db;
import com.zenrolio.mobile.bean.FanUser;
import com.zenlenix.lk.ahibernate.util.MyDBHelper;

public class DBHelper extends MyDBHelper {

	private static final String DBNAME = "fan.db";
	private static final int DBVERSION = 1;
	private static final Class<?>[] clazz = { Dynamic_db.class,
			FanUser.class };

	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

}
