/*
 * Jackson-mapped reply for invite requests, with unknown fields ignored: status, message, a count,
 * an Author list, today's count and a retValue detail.
 */
package com.zenrolio.mobile.invite.bean;

import com.zenrolio.mobile.home.bean.Author;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Invite implements Serializable {
    public String count;
    public String result;
    public List<Author> items;//邀请列表
    public String message;
    public String today_joined;//今日邀请人数
    public InviteAct retValue;//查看邀约

}
