/*
 * LeanCloud "Sign" object that links a creating user, a club object, a gym object and a date
 * string. Like Corps, it keeps these values in local fields only.
 */
package com.zenrolio.mobile.bean;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("Sign")
public class Sign extends AVObject{

	private AVUser createdBy = null;
	/**
	 * The field named Corps holds a plain AVObject, not an instance of the Corps class.
	 */
	private AVObject Corps = null;
	private AVObject gymr = null;
	/**
	 * Unlike the string fields in the other beans, date has no initializer, so it is null until
	 * set.
	 */
	private String date;

	public AVUser getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(AVUser createdBy) {
		this.createdBy = createdBy;
	}

	public AVObject getCorps() {
		return Corps;
	}

	public void setCorps(AVObject corps) {
		this.Corps = corps;
	}

	public AVObject getGymr() {
		return gymr;
	}

	public void setGymr(AVObject gymr) {
		this.gymr = gymr;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
}
