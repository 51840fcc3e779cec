/*
 * Plain holder for one list row: every field is a String except json, which keeps a whole
 * JSONObject, and each value is stored by its setter and returned unchanged by its getter. Nothing
 * is checked or converted here, so nulls and any text the caller supplies pass straight through.
 */
package com.zenrolio.mobile.bean;

import org.json.JSONObject;

/**
 * One row of a post's detail list: the post itself (type "1", with its detail json) or a comment
 * (type "2").
 */
public class DynamicComment {
	private String id;
	private String content;
	private String nick;
	private String logo;
	/**
	 * The creation time stays a string, not a Date, so any parsing or formatting is up to whoever
	 * reads it.
	 */
	private String date_created;
	private String count;
	private String type;
	private String page;
	private String verifykey;
	private String liked;
	/**
	 * The setter stores the object reference, so changes made to that JSONObject elsewhere also
	 * show through getJson.
	 */
	private JSONObject json;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDate_created() {
		return date_created;
	}

	public void setDate_created(String date_created) {
		this.date_created = date_created;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getVerifykey() {
		return verifykey;
	}

	public void setVerifykey(String verifykey) {
		this.verifykey = verifykey;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}
}
