package com.zenrolio.mobile.bean;

/**
 * A post as the older detail screens were handed it.
 */
public class Dynamic_test {
	public String id;
	public String publishId;
	public String imgUrl;
	public String topic;
	public String describe;
	public String publishHeaderUrl;
	public String publishTime;
}
