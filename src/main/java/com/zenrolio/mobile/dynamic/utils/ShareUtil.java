/*
 * Builds ShareSDK share parameters and sends them through the platform named by the caller. The
 * three public dynamic and friend-share methods all lead into the private shareDynamic, which
 * links to a fixed landing page. shareRedBag repeats the same branching but uses a caller-supplied
 * URL. Text and image URL are always set, while title, link and site depend on the platform group,
 * and the listener is attached before share is called.
 */
package com.zenrolio.mobile.dynamic.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenrolio.mobile.dynamic.bean.DynamicInfo;
import com.zenrolio.mobile.home.bean.Dynamic;

public class ShareUtil {

    public static void shareDynamic(Dynamic dynamic, String platform, PlatformActionListener actionListener) {
        // The title is built from the author's nick, so dynamic.author must be non-null or this
        // throws NullPointerException.
        shareDynamic("来自" + dynamic.author.nick + "的动态", dynamic.content, dynamic.image,
                platform, actionListener);
    }

    public static void shareDynamicInfo(DynamicInfo dynamicInfo, String platform, PlatformActionListener actionListener) {
        shareDynamic("来自" + dynamicInfo.author.nick + "的动态", dynamicInfo.content, dynamicInfo.image,
                platform, actionListener);
    }

    public static void shareToFriends(String platform, PlatformActionListener actionListener) {

        String title = "快来跟我一起玩转健身范吧";
        String content = "健身、交友、你非玩不可";
        String image = "http://cdn.share.example/201512/-508.png";

        // Shares a fixed title, text and hosted image rather than user content.
        shareDynamic(title, content, image, platform, actionListener);
    }

    /**
     * 分享
     */
    private static void shareDynamic(String title, String content, String image, String platform, PlatformActionListener actionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(content);
        sp.setImageUrl(image);

        // The platform string must match a registered platform name such as Wechat.NAME, and the
        // branches below compare against those same constants.
        Platform weibo = ShareSDK.getPlatform(platform);
        weibo.setPlatformActionListener(actionListener);

        if (platform.equals(WechatMoments.NAME) || platform.equals(Wechat.NAME)) {
            // 网页分享
            sp.setShareType(4);
            sp.setTitle(title);
            // Both Wechat branches carry the link in url, whereas the SinaWeibo and QQ groups put
            // it in titleUrl.
            sp.setUrl("http://www.share.example/App/index.html");
        } else if (platform.equals(SinaWeibo.NAME)) {
            sp.setTitle(title);
            sp.setTitleUrl("http://www.share.example/App/index.html");
        } else if (platform.equals(QZone.NAME) || platform.equals(QQ.NAME)) {
            sp.setTitle(title);
            sp.setTitleUrl("http://www.share.example/App/index.html");
            // Only the QZone and QQ group also sets a site name, and a platform outside all three
            // groups is shared with text and image only.
            sp.setSite("健身范");
        }
        // share returns nothing, so success, error or cancel reaches the caller only through the
        // listener attached above.
        weibo.share(sp);
    }


    /**
     * Has the same parameter layout as the private shareDynamic, but every link points to
     * shareUrl, so a change to the branching in one method needs the same change in the other.
     */
    public static void shareRedBag(String title, String content, String image, String platform, String shareUrl, PlatformActionListener actionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(content);
        sp.setImageUrl(image);

        Platform weibo = ShareSDK.getPlatform(platform);
        weibo.setPlatformActionListener(actionListener);

        if (platform.equals(WechatMoments.NAME) || platform.equals(Wechat.NAME)) {
            // 网页分享
            sp.setShareType(4);
            sp.setTitle(title);
            sp.setUrl(shareUrl);
        } else if (platform.equals(SinaWeibo.NAME)) {
            sp.setTitle(title);
            sp.setTitleUrl(shareUrl);
        } else if (platform.equals(QZone.NAME) || platform.equals(QQ.NAME)) {
            sp.setTitle(title);
            sp.setTitleUrl(shareUrl);
            sp.setSite("健身范");
        }
        weibo.share(sp);
    }
}
