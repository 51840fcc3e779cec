package com.zenrolio.mobile.dynamic.bean;

import com.zenrolio.mobile.home.bean.Author;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Counts and flags such as likes, cmts, liked and isowner arrive as strings and stay strings;
 * unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicInfo implements Serializable {
    /**
     * "post_type": "1",
     * "date_created": "2016-08-27 18:04:21",
     * "likes": "1",
     * "post_id": "66664",
     * "image": "",
     * "cmts": "1",
     * "content": "测试内容",
     * "liked": "0或1",
     * "isowner": "0或1",
     * "author": {
     * "user_id": "20000",
     * "nick": "HelloWrod",
     * "logo": ""
     * }
     * "gym_id": "12",
     * "gym_name": "名称"
     */

    public String post_type, date_created, likes, post_id, cmts, content, liked, isowner, gym_id, gym_name,image;

    /**
     * Nested author object with user_id, nick and logo.
     */
    public Author author;

}
