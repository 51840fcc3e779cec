/*
 * DAO for Dynamic_db rows. BaseDaoImpl does the work, given the shared DBHelper and the entity
 * class.
 */
package com.zenlenix.lk.demo.dao.impl;

import android.content.Context;

import com.zenrolio.mobile.bean.Dynamic_db;
import com.zenlenix.lk.ahibernate.annotation.DBHelper;
import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;

public class Dynamic_dbDaoImpl extends BaseDaoImpl<Dynamic_db> {

	public Dynamic_dbDaoImpl(Context context) {
		// Each DAO instance builds its own DBHelper over the same database file.
		super(new DBHelper(context), Dynamic_db.class);
    	
	}
}
