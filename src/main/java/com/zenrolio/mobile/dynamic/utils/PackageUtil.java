/*
 * Maps a share platform key to a drawable icon and, for some keys, picks a normal or a disabled
 * image depending on whether a given package is installed on the device; checkApkExist does that
 * installed check through the PackageManager.
 */
package com.zenrolio.mobile.dynamic.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.config.BaseConfig;

public class PackageUtil implements BaseConfig {


    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName :应用包名
     */
    private static boolean checkApkExist(Context context, String packageName) {
        boolean flag = false;
        // Null or empty names return false at once, without querying the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Only the absence of an exception matters here: the lookup throws
            // NameNotFoundException for an unknown package, which the catch turns into false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            flag = true;
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        }
        return flag;
    }

    public static int getShareIcon(Context context, String platform) {
        int icon = 0;
        // A null platform throws NullPointerException from the string switch, and a key matching
        // no case leaves icon at 0.
        switch (platform) {
            case "qzone":
                boolean bool = checkApkExist(context, "com.tencent.mobileqq");
                // Example: with the package installed this yields share_qq_normla, otherwise
                // share_qq_disable.
                icon = bool ? R.mipmap.share_qq_normla : R.mipmap.share_qq_disable;
                break;
            case "qq":
                checkApkExist(context, "com.tencent.mobileqq");
                icon = R.mipmap.signin_qq;
                break;
            case "wechat.circle":
                boolean wxCircleBool = checkApkExist(context, "com.tencent.mm");
                icon = wxCircleBool ? R.mipmap.share_wechat_normal : R.mipmap.share_wechat_disable;
                break;
            case "wechat":
                boolean wxBool = checkApkExist(context, "com.tencent.mobileqq");
                icon = wxBool ? R.mipmap.signin_wechat : R.mipmap.signin_wechat;
                break;
            case "weibo":
                boolean weiboBool = checkApkExist(context, "com.sina.weibo");
                icon = weiboBool ? R.mipmap.share_weibo_normal : R.mipmap.share_weibo_disable;
                break;
        }
        return icon;
    }

}
