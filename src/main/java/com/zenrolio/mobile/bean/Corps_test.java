/*
 * Second model bound to the same LeanCloud "Corps" class name. Here the creator, type and logo URL
 * are kept as plain strings in local fields that are never put into the AVObject.
 */
package com.zenrolio.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 
 * 俱乐部的数据bean
 * 
 **/

@AVClassName("Corps")
public class Corps_test extends AVObject implements Parcelable {
	private String id = "";
	/**
	 * Creator id as a string, read and written through getCreateById and setCreateById.
	 */
	private String create_by_id = "";

	private String corps_name="";
	/**
	 * A string here, unlike the AVObject type reference in Corps.
	 */
	private String corps_type = "";
	private String corps_description = "";
	private String corps_url = "";

	public String getCreateById() {
		return create_by_id;
	}

	public void setCreateById(String id) {
		this.create_by_id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



	public String getCorps_name() {
		return corps_name;
	}

	public void setCorps_name(String corps_name) {
		this.corps_name = corps_name;
	}

	 public String getCorps_type() {
		return corps_type;
	}

	public void setCorps_type( String corps_type) {
		this.corps_type = corps_type;
	}

	public String getCorps_description() {
		return corps_description;
	}

	public void setCorps_description(String corps_description) {
		this.corps_description = corps_description;
	}

	public String getCorps_url() {
		return corps_url;
	}

	public void setCorps_url(String corps_url) {
		this.corps_url = corps_url;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel contains no file descriptors.
		return 0;
	}

	/**
	 * Writes no fields, so a parcelled instance carries none of these values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
