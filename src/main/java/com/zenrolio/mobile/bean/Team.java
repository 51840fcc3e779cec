/*
 * Plain holder for one team, filled field by field through setters with the strings it is given.
 * type_id, max_nums and status can be set but have no getter here; the other fields are read back
 * unchanged.
 */
package com.zenrolio.mobile.bean;

/**
 * A team (战队) of a team list.
 */
public class Team {
	private String id;
	private String name;
	private String type_id;
	private String type_name;
	private String logo;
	private String note;
	private String creator_type;
	/**
	 * The member limit is kept as a string; nothing in this class converts it or enforces it.
	 */
	private String max_nums;
	private String status;
	private String im_groupid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCreator_type() {
		return creator_type;
	}

	public void setCreator_type(String creator_type) {
		this.creator_type = creator_type;
	}

	public void setMax_nums(String max_nums) {
		this.max_nums = max_nums;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIm_groupid() {
		return im_groupid;
	}

	public void setIm_groupid(String im_groupid) {
		this.im_groupid = im_groupid;
	}
}
