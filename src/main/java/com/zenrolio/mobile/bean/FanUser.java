/*
 * Local database row for a followed user, mapped by ahibernate to the FanUser table. Each field's
 * column name matches the field's own name. The class otherwise has only plain getters and
 * setters.
 */
package com.zenrolio.mobile.bean;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Table;

/**
 * 
 * me关注
 * 
 **/
@Table(name = "FanUser")
public class FanUser {
	/**
	 * Column names keep the field's capitalization, so User_id, Gym_id and Gym_name must match the
	 * existing table columns exactly.
	 */
	@Column(name = "User_id")
	private String User_id = "";

	@Column(name = "mobile")
	private String mobile = "";
	
	@Column(name = "nick")
	private String nick = "";
	
	@Column(name = "logo")
	private String logo = "";
	
	/**
	 * A second image URL for the profile background, kept apart from the avatar logo.
	 */
	@Column(name = "backlogo")
	private String backlogo = "";
	
	@Column(name = "note")
	private String note = "";
	
	@Column(name = "sex")
	private String sex = "";
	
	/**
	 * Age is stored as text, not as a number.
	 */
	@Column(name = "age")
	private String age = "";
	
	@Column(name = "Gym_id")
	private String Gym_id = "";
	
	@Column(name = "team_id")
	private String team_id = "";
	
	@Column(name = "team_name")
	private String team_name = "";
	
	@Column(name = "posts")
	private String posts = "";
	
	@Column(name = "Gym_name")
	private String Gym_name = "";
	
	/**
	 * Gym coordinates are doubles that default to 0.0 when never set, so 0.0 cannot be told apart
	 * from a missing value.
	 */
	@Column(name = "Gym_lat")
	private double Gym_lat;
	
	@Column(name = "Gym_lng")
	private double Gym_lng;
	
	
	/**
	 * Gym_space is text, like the other gym fields except the coordinates.
	 */
	@Column(name = "Gym_space")
	private String Gym_space = "";
	
	@Column(name = "verifykey")
	private String verifykey = "";
	
	/**
	 * The four allow_* permission flags are ints that default to 0 when never set.
	 */
	@Column(name = "allow_create_gym_group")
	private int allow_create_gym_group;
	
	
	@Column(name = "allow_join_gym_group")
	private int allow_join_gym_group;
	
	@Column(name = "allow_create_city_group")
	private int allow_create_city_group;
	
	@Column(name = "allow_join_city_group")
	private int allow_join_city_group;
	
	
	public int getAllow_create_gym_group() {
		return allow_create_gym_group;
	}


	public void setAllow_create_gym_group(int allow_create_gym_group) {
		this.allow_create_gym_group = allow_create_gym_group;
	}


	public int getAllow_join_gym_group() {
		return allow_join_gym_group;
	}


	public void setAllow_join_gym_group(int allow_join_gym_group) {
		this.allow_join_gym_group = allow_join_gym_group;
	}


	public int getAllow_create_city_group() {
		return allow_create_city_group;
	}


	public void setAllow_create_city_group(int allow_create_city_group) {
		this.allow_create_city_group = allow_create_city_group;
	}


	public int getAllow_join_city_group() {
		return allow_join_city_group;
	}


	public void setAllow_join_city_group(int allow_join_city_group) {
		this.allow_join_city_group = allow_join_city_group;
	}


	public String getGym_name() {
		return Gym_name;
	}


	/**
	 * The parameter name differs in case from the field, so the field can be assigned without
	 * this.
	 */
	public void setGym_name(String gym_name) {
		Gym_name = gym_name;
	}


	public double getGym_lat() {
		return Gym_lat;
	}


	public void setGym_lat(double gym_lat) {
		Gym_lat = gym_lat;
	}


	public double getGym_lng() {
		return Gym_lng;
	}


	public void setGym_lng(double gym_lng) {
		Gym_lng = gym_lng;
	}


	public String getGym_space() {
		return Gym_space;
	}


	public void setGym_space(String gym_space) {
		Gym_space = gym_space;
	}


	public String getUser_id() {
		return User_id;
	}


	public void setUser_id(String user_id) {
		User_id = user_id;
	}


	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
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


	public String getBacklogo() {
		return backlogo;
	}


	public void setBacklogo(String backlogo) {
		this.backlogo = backlogo;
	}


	public String getNote() {
		return note;
	}


	public void setNote(String note) {
		this.note = note;
	}


	public String getSex() {
		return sex;
	}


	public void setSex(String sex) {
		this.sex = sex;
	}


	public String getAge() {
		return age;
	}


	public void setAge(String age) {
		this.age = age;
	}


	public String getGym_id() {
		return Gym_id;
	}


	public void setGym_id(String gym_id) {
		Gym_id = gym_id;
	}


	public String getVerifykey() {
		return verifykey;
	}


	public void setVerifykey(String verifykey) {
		this.verifykey = verifykey;
	}


	public String getTeam_id() {
		return team_id;
	}


	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}


	public String getTeam_name() {
		return team_name;
	}


	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}


	public String getPosts() {
		return posts;
	}


	public void setPosts(String posts) {
		this.posts = posts;
	}
	
	
	

	

	
}
