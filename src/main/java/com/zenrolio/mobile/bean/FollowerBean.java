/*
 * Serializable follower entry: user id, nickname, logo and a follow flag.
 */
package com.zenrolio.mobile.bean;

import java.io.Serializable;

public class FollowerBean implements Serializable{

	private static final long serialVersionUID = -4356254940271844063L;
	
	
	public String user_id;
	public String nick;
	public String logo;
	/**
	 * Stored as an int flag, not a boolean.
	 */
	public int isfollowed;

}
