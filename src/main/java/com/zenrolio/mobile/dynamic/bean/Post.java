/*
 * Carries a post's type, content, image and id as Strings, read by Jackson with unknown JSON keys
 * ignored.
 */
package com.zenrolio.mobile.dynamic.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Post implements Serializable {
/**
 *  "content": "图片描述",
 "post_id": "12000001",
 "image": "[\"xxx.jpg\",\"xxxx.jpg\"]",
 "post_type": "1普通2视频3图册4健身房"
 */
    public String post_type,content,image,post_id;
}
