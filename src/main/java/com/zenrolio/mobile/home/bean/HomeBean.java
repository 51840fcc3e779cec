/*
 * Maps a home-feed response: the result and message envelope, a few counters, and lists of hot
 * posts, hot users and feed items, with unknown keys ignored.
 */
package com.zenrolio.mobile.home.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeBean implements Serializable {

    public String result;
    public String message;
    public String total_signups; // 总共参加人数
    public String count; // 消息个数
    public String gym_name; // 健身房名称
    public List<Dynamic> hotposts;
    public List<Author> hotusers;
    public List<Dynamic> items;

    public String type;
}
