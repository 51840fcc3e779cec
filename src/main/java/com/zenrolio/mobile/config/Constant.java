/*
 * Holds a WeChat app id and two broadcast action names for contact and group list changes.
 */
package com.zenrolio.mobile.config;

public interface Constant {

    //微信分享所需
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**好友列表变化广播的action*/
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    /**群组列表变化广播的action*/
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
}
