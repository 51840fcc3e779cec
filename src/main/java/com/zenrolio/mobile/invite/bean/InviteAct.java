/*
 * Detail carried in Invite.retValue: a string joined flag and an Author record in view_user.
 */
package com.zenrolio.mobile.invite.bean;

import com.zenrolio.mobile.home.bean.Author;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InviteAct implements Serializable {
    public String i_joined;//是否参加
    public Author view_user;//邀请人信息

}
