/*
 * Holds one follower entry read from JSON, plus an isdelete flag that defaults to false when the
 * JSON omits it.
 */
package com.zenrolio.mobile.my.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowerBean implements Serializable {
    public String nick;
    public String user_id;
    public String logo;
    public String isfollowed;
    public boolean isdelete=false;

}
