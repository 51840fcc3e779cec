// Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform on this install.
package cn.sharesdk.framework;

public class PlatformDb {

    String userId = "";
    String userName = "";
    String userIcon = "";

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
