/*
 * Serializable entry for one user: the user's id, nickname, logo and a count-like num field, all
 * kept as strings.
 */
package com.zenrolio.mobile.bean;

import java.io.Serializable;

public class CheckBean implements Serializable{

	private static final long serialVersionUID = -4356254940271844063L;
	
	public String user_id;
	public String nick;
	public String logo;
	public String num;

}
