/*
 * Holds the full profile of a user as bound from JSON with unknown keys ignored; PersonFragment
 * reads it from CommData to fill its screen.
 */
package com.zenrolio.mobile.home.bean;

import com.zenrolio.mobile.dynamic.bean.Post;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    public String user_id;
    public String mobile;
    public String password;
    public String nick;
    /**
     * PersonFragment treats "1" as male and "2" as female; any other value shows no sex icon.
     */
    public String sex;
    public String logo;
    public String age;
    public String verifykey;
    public String gym_id;
    public String followers;
    public String followings;
    public String activities;
    public String likes;
    public String checkins;
    public String note;
    public String num_posts; // 发布个数
    public String city_name; // 城市名称
    public String verify_type; // 是否为大神 0普通
    public String backlogo; // 背景图
    public String isfollowed; // 是否关注
    public String push_allow; // 1允许接收推送
    public String pm_allow; // 1允许接收短消息
    public String pushyue_allow; // 1允许接收活动推送
    public String unreadmsg; // 未读消息总数
    /**
     * Jackson binds field names case-sensitively, so this field and gym_id are filled from
     * different JSON keys.
     */
    public String Gym_id;
    public String gym_name;
    public String teacher_id;
    public List<Post> posts;
    public boolean today_checked; // 今天是否打卡
    public int allow_create_gym_group; // 旧版：可否创建本馆战队
    public int allow_create_city_group; // 旧版：可否创建同城战队
    public String team_id; // 旧版：所在战队
}
