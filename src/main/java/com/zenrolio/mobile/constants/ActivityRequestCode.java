/*
 * Distinct integer request codes, numbered 1 to 4, one for each action.
 */
package com.zenrolio.mobile.constants;

public class ActivityRequestCode {
	/**
	 * 注册
	 */
	public static final int GOTO_REGISTER =1;
	/**
	 * 获取团队分类
	 */
	public static final int GET_TEAM_TYPE =2;
	/**
	 * 拍照
	 */
	public static final int TAKE_PICTURE =3;
	/**
	 * 查看大图
	 */
	public static final int PICTURE_ZOOM =4;
	
	
	
}
