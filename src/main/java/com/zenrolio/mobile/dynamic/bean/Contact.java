/*
 * Plain public fields for one phone contact, with no behavior.
 */
package com.zenrolio.mobile.dynamic.bean;

/**
 * 手机通讯录联系人
 */
public class Contact {

    public int id;
    public String name;
    public String mobile;
    public String sortKey; // 首字母
    public long avatarId;
}
