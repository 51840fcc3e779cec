package com.zenrolio.mobile.message.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson skips JSON keys with no matching field, so extra server fields do not fail parsing.
 * Every field here is a String, including the numeric codes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeBean implements Serializable {

	/** 动态图 ：小图 */
	public String post_image;
	/**  0. 点赞  1. 评论（帖子） 2.@我  3.提醒  4.回复评论  5.直接回复（评论）  6.关注 */
	public String status;
	/** 评论/回复/直接回复 评论的内容，如果status = 0 此处为空 */
	public String content;
	/** 动态的标识 */
	public String post_id;
	public String logo;
	public String nick;
	/** 是否是我关注的人 */
	public String isfollowed;
	public String user_id;
	/** 消息的id标识 */
	public String msg_id;
	/** 被回复的评论，如果没有被回复的评论，显示原动态的内容 */
	public String var1;
	/** 原动态内容 */
	public String var2;
	public String date_created;
	/** 0 未读 1读过的 */
	public String isread;
	public String type;
	public String targetId;
}
