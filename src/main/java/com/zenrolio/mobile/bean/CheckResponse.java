/*
 * Serializable response envelope: status message, result and count, all as strings, plus the list
 * of CheckBean entries.
 */
package com.zenrolio.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckResponse implements Serializable{

	private static final long serialVersionUID = -4356254940271844063L;
	
	public String message;
	public String result;
	public String count;
	/**
	 * Starts as an empty list, so callers can iterate over it unless a deserializer assigns null.
	 */
	public List<CheckBean> checkBeans=new ArrayList<>();
	

	
	

}
