/*
 * Carries one entry of ActiveBean's users list from JSON. isfollowed is an int here, while
 * FollowerBean keeps it as a string.
 */
package com.zenrolio.mobile.my.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActiveUserBean implements Serializable {
    public String user_id;
    public String nick;
    public String logo;
    public int isfollowed;
}
