/*
 * Describes a gym read from JSON, with coordinates, distance and contact details all kept as
 * strings. Properties the class does not declare are ignored.
 */
package com.zenrolio.mobile.my.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Gym implements Serializable {
    public String gym_id;
    public String logo;
    public String name;
    public String lat;
    public String lng;
    public String addr;
    public String phone;
    public String worktime;
    public String distance;
    public String photo;
    public String im_groupid;
}
