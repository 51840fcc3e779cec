// Stand-in for ShareSDK's QQ platform: its name, which ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
