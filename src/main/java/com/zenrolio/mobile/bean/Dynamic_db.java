package com.zenrolio.mobile.bean;

import com.zenlenix.lk.ahibernate.annotation.Table;

/**
 * Entity of the Dynamic_db table in fan.db; it has no columns beyond the row id.
 */
@Table(name = "Dynamic_db")
public class Dynamic_db {
}
