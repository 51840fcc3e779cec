/*
 * Carries one post with its author, counts and optional comment payload, bound from JSON with
 * unknown keys ignored. Counts and flags stay strings as received.
 */
package com.zenrolio.mobile.home.bean;

import com.zenrolio.mobile.comm.bean.JsonInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Dynamic implements Serializable {

    public Author author; // 用户
    public String date_created;
    public String likes; // 赞的个数
    public String liked;//是否已点赞
    public String cmts; // 回复的个数
    public JsonInfo json_info; // json格式的评论
    public String content;
    public String image;
    public String isowner;
    public String post_id;
    public String gym_name;
    public String gym_id;
    public String post_type;

    public Dynamic(){

    }

    /**
     * The id argument goes to post_id; author, counts and date stay null.
     */
    public Dynamic(String id, String type, String content, String image){
        post_id = id;
        this.post_type = type;
        this.content = content;
        this.image = image;
    }

    public Dynamic(String content, String image){
        this.content = content;
        this.image = image;
    }
}
