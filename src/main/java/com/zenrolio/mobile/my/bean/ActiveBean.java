/*
 * Holds a record deserialized by Jackson, with its Creator, a list of ActiveUserBean members, an
 * expired flag and a user count kept as a string. Unknown JSON properties are ignored.
 */
package com.zenrolio.mobile.my.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActiveBean implements Serializable {
    public String yue_id;
    public String yuetype;
    public boolean expired;
    public Creator creator;
    public List<ActiveUserBean> users;
    public String date_created;
    public String count_users;
    public String im_groupid;



}
