/*
 * Holds one JSON record pairing a user's logo, nick and id with a post's id, title, image and
 * creation date.
 */
package com.zenrolio.mobile.home.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Zambia implements Serializable {
    public String logo;
    public String nick;
    public String post_id;
    public String date_created;
    public String title;
    public String post_image;
    public String user_id;
}
