/*
 * Constant string keys for a team type and its id, dynamic info, picture info and a file path.
 */
package com.zenrolio.mobile.constants;

public class ExtraConstants {

	public static final String TEAM_TYPE = "team_type";
	public static final String TEAM_TYPE_ID = "team_type_id";
	public static final String DYNAMIC_INFO = "dynamic_info";
	public static final String PICTURE_INFO = "picture_info";
	/**
	 * 图片路径
	 */
	public static final String FILE_PATH ="file_path";
	
}
