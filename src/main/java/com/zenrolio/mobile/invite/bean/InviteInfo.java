/*
 * Plain holder of a logo, nick, id and flag, plus a list of Author entries.
 */
package com.zenrolio.mobile.invite.bean;

import com.zenrolio.mobile.home.bean.Author;

import java.util.List;

public class InviteInfo {
    public String logo;
    public String nick;
    public String id;
    public String flag;
    public List<Author> autuors;
}
