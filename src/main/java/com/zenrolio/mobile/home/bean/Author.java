/*
 * Holds one user's profile as parsed from JSON, with unknown keys skipped, and is Serializable so
 * it can travel in Intents or Bundles. The short constructors fill user_id, not id, and leave the
 * other fields null.
 */
package com.zenrolio.mobile.home.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Author implements Serializable {

    public String user_id;
    public String logo;
    public String nick;
    public String sex;
    public String age;
    public String is_creator;
    public String i_joined;
    public String isfollowed;
    public String lat;
    public String lng;
    public double longitude;
    public double latitude;
    public String id;
    /**
     * Each Dynamic here points back to an Author, so the two form a nested graph.
     */
    public List<Dynamic> posts;

    public String yue_id;

    public Author(){}

    public Author(String id, String logo){
        this.user_id = id;
        this.logo = logo;
    }

    public Author(String id, String logo, String nick){
        this.user_id = id;
        this.logo = logo;
        this.nick = nick;
    }
}
