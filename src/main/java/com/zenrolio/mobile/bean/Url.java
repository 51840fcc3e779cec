package com.zenrolio.mobile.bean;

/**
 * Addresses of the server's actions. Each already holds its query part, so parameters are appended
 * with "&"; verifykey is sent by the callers.
 */
public class Url {
	private static final String HOST = "https://m.fitapp.example/index.php?r=";

	public static final String DYNAMICLIST = HOST + "post/index";
	public static final String DYNAMICDESC = HOST + "post/view";
	public static final String DYNAMICCREAT = HOST + "post/create";
	public static final String DELETEDYNAMIC = HOST + "post/delete";
	public static final String LIKE = HOST + "post/like";
	public static final String LIKERLIST = HOST + "post/likerlist";
	public static final String COMMENT = HOST + "comment/index";
	public static final String CREATCOMMENT = HOST + "comment/create";
	public static final String HOTUSERS = HOST + "user/hotusers";
	public static final String PROFILE = HOST + "user/profile";
	public static final String USER_VIEW = HOST + "user/view";
	public static final String UPDATEUSER = HOST + "user/update";
	public static final String FOLLOW = HOST + "userfriend/follow";
	public static final String FOLLOWING = HOST + "user/followings";
	public static final String FOLLOWER = HOST + "user/followers";
	public static final String UPIMG = HOST + "util/upimg";
	public static final String GYMSEARCH = HOST + "gym/byname";
	public static final String CHECKIN = HOST + "checkin/create";
	public static final String CHECKIN_LIST = HOST + "checkin/index";
	public static final String TEAMLIST = HOST + "team/index";
	public static final String TEAMDESC = HOST + "team/view";
	public static final String TEAMUSER = HOST + "team/users";
	/** Ends with the parameter name; the team id (the summons screens' groupId) is appended. */
	public static final String TEAMIMUSER = HOST + "team/imusers&team_id=";
	public static final String CREATETEAM = HOST + "team/create";
	public static final String JOINGRP = HOST + "team/join";
}
