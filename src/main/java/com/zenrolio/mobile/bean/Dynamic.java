package com.zenrolio.mobile.bean;

import org.json.JSONArray;

/**
 * One row of a post list: a post, or a header row (type "1") with hot posts and hot users. The
 * fields ending in 1 hold the second post of a two-post row.
 */
public class Dynamic {
	private String id;
	private String content;
	private String image;
	private String date_created;
	private String likes;
	private String liked;
	private String gym_id;
	private String gym_name;
	private String isowner;
	private String author_id;
	private String author_nick;
	private String author_logo;
	private String type;
	private String page;
	private String verifykey;
	private String total_signups;
	private JSONArray hot_posts;
	private JSONArray hot_users;
	private String id1;
	private String content1;
	private String image1;
	private String date_created1;
	private String likes1;
	private String liked1;
	private String gym_id1;
	private String gym_name1;
	private String isowner1;
	private String author_id1;
	private String author_nick1;
	private String author_logo1;
	private String type1;
	private String verifykey1;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDate_created() {
		return date_created;
	}

	public void setDate_created(String date_created) {
		this.date_created = date_created;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public void setGym_id(String gym_id) {
		this.gym_id = gym_id;
	}

	public void setGym_name(String gym_name) {
		this.gym_name = gym_name;
	}

	public void setIsowner(String isowner) {
		this.isowner = isowner;
	}

	public String getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public String getAuthor_nick() {
		return author_nick;
	}

	public void setAuthor_nick(String author_nick) {
		this.author_nick = author_nick;
	}

	public String getAuthor_logo() {
		return author_logo;
	}

	public void setAuthor_logo(String author_logo) {
		this.author_logo = author_logo;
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

	public String getTotal_signups() {
		return total_signups;
	}

	public void setTotal_signups(String total_signups) {
		this.total_signups = total_signups;
	}

	public JSONArray getHot_posts() {
		return hot_posts;
	}

	public void setHot_posts(JSONArray hot_posts) {
		this.hot_posts = hot_posts;
	}

	public JSONArray getHot_users() {
		return hot_users;
	}

	public void setHot_users(JSONArray hot_users) {
		this.hot_users = hot_users;
	}

	public String getId1() {
		return id1;
	}

	public void setId1(String id1) {
		this.id1 = id1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public void setDate_created1(String date_created1) {
		this.date_created1 = date_created1;
	}

	public void setLikes1(String likes1) {
		this.likes1 = likes1;
	}

	public void setLiked1(String liked1) {
		this.liked1 = liked1;
	}

	public void setGym_id1(String gym_id1) {
		this.gym_id1 = gym_id1;
	}

	public void setGym_name1(String gym_name1) {
		this.gym_name1 = gym_name1;
	}

	public void setIsowner1(String isowner1) {
		this.isowner1 = isowner1;
	}

	public String getAuthor_id1() {
		return author_id1;
	}

	public void setAuthor_id1(String author_id1) {
		this.author_id1 = author_id1;
	}

	public String getAuthor_nick1() {
		return author_nick1;
	}

	public void setAuthor_nick1(String author_nick1) {
		this.author_nick1 = author_nick1;
	}

	public String getAuthor_logo1() {
		return author_logo1;
	}

	public void setAuthor_logo1(String author_logo1) {
		this.author_logo1 = author_logo1;
	}

	public void setType1(String type1) {
		this.type1 = type1;
	}

	public void setVerifykey1(String verifykey1) {
		this.verifykey1 = verifykey1;
	}
}
