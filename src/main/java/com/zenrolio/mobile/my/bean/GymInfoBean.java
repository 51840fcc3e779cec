/*
 * Summarizes a gym from JSON, with its user and post counts held as strings and unknown properties
 * ignored.
 */
package com.zenrolio.mobile.my.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GymInfoBean implements Serializable {
    public String gym_id;
    public String name;
    public String logo;
    public String lat;
    public String lng;
    public String addr;
    public String users;
    public String posts;
    public String im_groupid;
}
