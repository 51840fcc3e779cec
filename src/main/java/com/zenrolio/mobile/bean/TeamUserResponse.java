/*
 * Serializable response envelope holding message, result and count strings plus the team's member
 * list.
 */
package com.zenrolio.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamUserResponse implements Serializable{

	private static final long serialVersionUID = -4356254940271844063L;
	
	public String message;
	public String result;
	public String count;
	/**
	 * Starts as an empty list, so callers can iterate over it unless a deserializer assigns null.
	 */
	public List<TeamUserBean> teamUserBeans=new ArrayList<>();
	

	
	

}
