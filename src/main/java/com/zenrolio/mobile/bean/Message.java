/*
 * Plain message record with public fields. msgType is an int code, and time is kept as a string.
 */
package com.zenrolio.mobile.bean;

public class Message {
	public String id;
	public String title;
	public String subTitle;
	public int msgType;
	public String time;
}
