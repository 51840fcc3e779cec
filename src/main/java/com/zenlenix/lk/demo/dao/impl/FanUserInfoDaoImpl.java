/*
 * DAO for FanUser rows. BaseDaoImpl does the work, given the shared DBHelper and the entity class.
 */
package com.zenlenix.lk.demo.dao.impl;

import android.content.Context;

import com.zenrolio.mobile.bean.FanUser;
import com.zenlenix.lk.ahibernate.annotation.DBHelper;
import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;

public class FanUserInfoDaoImpl extends BaseDaoImpl<FanUser> {

	public FanUserInfoDaoImpl(Context context) {
		// Each DAO instance builds its own DBHelper over the same database file.
		super(new DBHelper(context), FanUser.class);
	}

}
