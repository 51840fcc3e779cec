/*
 * Serializable team member entry holding user id, nickname and logo as strings.
 */
package com.zenrolio.mobile.bean;

import java.io.Serializable;

public class TeamUserBean implements Serializable{

	private static final long serialVersionUID = -4356254940271844063L;
	
	
	public String user_id;
	public String nick;
	public String logo;

}
