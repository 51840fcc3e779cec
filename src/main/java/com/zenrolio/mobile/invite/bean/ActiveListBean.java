/*
 * Serializable record of one invite row: its creator, ids, text, creation time, joined count and
 * expired flag.
 */
package com.zenrolio.mobile.invite.bean;

import com.zenrolio.mobile.my.bean.Creator;

import java.io.Serializable;

public class ActiveListBean implements Serializable {
    public Creator creator;
    public String yue_id ;
    public String yuetype ;
    public String invite_text;
    public String im_groupid;
    public String date_created;//时间
    public int i_joined;
    public boolean expired;
}
