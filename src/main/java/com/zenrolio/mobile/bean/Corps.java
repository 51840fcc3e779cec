/*
 * LeanCloud object subclass bound to the "Corps" class. Its getters and setters only read and
 * write plain Java fields and never call put or get, so these values stay in the local instance.
 */
package com.zenrolio.mobile.bean;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;

@AVClassName("Corps")
public class Corps extends AVObject {
	
	/**
	 * Every string starts empty and every object reference starts null, so unset values read as ""
	 * or null.
	 */
	private String id = "";
	
	private String corps_name="";
	/**
	 * Type reference kept as an AVObject. crops_type below is a separate field with its own
	 * accessors.
	 */
	private AVObject corps_type = null;
	private String corps_description = "";
	private AVObject gymr = null;

	/**
	 * Defaults to false until setFull is called.
	 */
	private boolean isFull=false;
	
	private AVObject crops_type=null;
	private AVUser createBy = null;
	

	/**
	 * Null until setMembers supplies a relation, so callers must check for null before querying
	 * members.
	 */
	private AVRelation<AVObject> members = null;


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

	 public AVObject getCorps_type() {
		return corps_type;
	}

	public void setCorps_type( AVObject corps_type) {
		this.corps_type = corps_type;
	}

	public String getCorps_description() {
		return corps_description;
	}

	public void setCorps_description(String corps_description) {
		this.corps_description = corps_description;
	}

	public AVObject getGymr() {
		return gymr;
	}

	public void setGymr(AVObject gymr) {
		this.gymr = gymr;
	}

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	public AVObject getCrops_type() {
		return crops_type;
	}

	public void setCrops_type(AVObject crops_type) {
		this.crops_type = crops_type;
	}

	public AVUser getCreateBy() {
		return createBy;
	}

	public void setCreateBy(AVUser createBy) {
		this.createBy = createBy;
	}

	public AVRelation<AVObject> getMembers() {
		return members;
	}

	public void setMembers(AVRelation<AVObject> members) {
		this.members = members;
	}
	
}
