/*
 * Holds one comment on a post as Jackson reads it, ignoring unknown JSON keys. Every text value
 * stays a String, and the author is a nested Author object.
 */
package com.zenrolio.mobile.dynamic.bean;

import com.zenrolio.mobile.home.bean.Author;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment implements Serializable {
    /**
     * comment_id : sdfs
     * content : 评论
     * date_created : 2016-08-09 15:00:00
     * author : {"user_id":"15002","nick":"HelloWrod","logo":""}
     * at_author : sdfs
     * at_content : 评论
     */
    public String at_content, content, date_created, comment_id, at_author, isowner;

    public Author author;

    public Comment() {

    }

    /**
     * Fills every field except isowner, which stays null until it is set separately or read from
     * JSON.
     */
    public Comment(String comment_id, String content, String date_created, Author author, String at_author, String at_content) {
        this.comment_id = comment_id;
        this.content = content;
        this.date_created = date_created;
        this.author = author;
        this.at_author = at_author;
        this.at_content = at_content;
    }
}
