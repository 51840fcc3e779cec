/*
 * Describes the user who created an ActiveBean record, with location and age kept as strings
 * exactly as the JSON sends them.
 */
package com.zenrolio.mobile.my.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Creator implements Serializable {
    public String user_id;
    public String nick;
    public String logo;
    public String sex;
    public String age;
    public String lat;
    public String lng;
}
