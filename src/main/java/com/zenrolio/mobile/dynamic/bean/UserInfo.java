package com.zenrolio.mobile.dynamic.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Gym_id and gym_id are separate fields, each bound only to the key of the same case; every value
 * is a string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Serializable {
    /**
     * "note": "备注",
     * "password": 12345,
     * "logo": "logo",
     * "mobile": "1234",
     * "isfollowed": "0或1",
     * "nick": "Hello",
     * "Gym_id":"1",
     * "gym_name":"城市名称",
     * "pm_allow":"0或1"
     * "user_id": "12345",
     * "backlogo": "",
     * "pm_allow": "1",城市名称
     * "city_name": "北京",
     * "followings": "242",
     * "unreadmsg": "23",
     * "isblacked": "0",//0是没，1是有
     * "sex": "1",
     * "checkins": "0",
     * "push_allow": "1",//是否屏蔽推送
     * "activities": "0",
     * "age": "35",
     * "followers": "2",
     * "teacher_id": "1",
     * "verify_type": "1",
     * "gym_id": "12"
     * mobile,logo,nick,user_id,password,
     */

    public String Gym_id, teacher_id, verify_type, mobile, unreadmsg, logo, nick, user_id
            , password, backlogo, pm_allow, city_name, followings, note//备注
            , isblacked, sex, checkins, push_allow, activities, age, followers, isfollowed, gym_name, gym_id;
}
