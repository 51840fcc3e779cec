/*
 * Gathers the app's shared constants in one interface, so every field is implicitly public static
 * final and a compile-time constant. The first group holds server URL roots and route fragments
 * such as user/login. Most of the rest are keys that a writer and a reader must share, for Intent
 * extras, ACache entries, preferences and LocalBroadcastManager actions, as CommUserListActivity
 * and ContactActivity use them. The int values choose list modes, UI sides and page sizes, and
 * because they are constant expressions they can serve as switch labels.
 */
package com.zenrolio.mobile.config;

public interface BaseConfig {
    /**
     * Each URL below spells out its host in full instead of building on URL_ROOT, so moving to
     * another host means editing every one of them.
     */
    String URL_ROOT = "https://m.fitapp.example/";
    String URL_INVITE_NEARBY = "https://m.fitapp.example/restindex.php/yue/yue";
    String BASE_URL = "https://m.fitapp.example/index.php";
    String BASE_URL_USERYUE = "https://m.fitapp.example/restindex.php/yue/useryue";
    String BASE_URL_YUE = "https://m.fitapp.example/restindex.php";

    /**
     * Routes here have the form controller/action. ACTION_PRODUCT_CONTENT shows one used in full:
     * BASE_URL, then ?r= and the route, with ACTION holding that parameter name.
     */
    String ACTION_VERIFYSMS = "util/verifysms";         //校验短信验证码
    String ACTION_AD_LIST = "post/indexad";            //获取所有广告
    String ACTION_GET_SYSTEM_PARAMS = "util/params";//获取跟系统设置相关的信息
    String ACTION_VERIFYMOBILE = "util/verifymobile";
    String ACTION_REGISTER = "user/register";//注册
    String ACTION_USER_PROFILE = "user/profile";//个人设置资料
    String ACTION_BOUND_COACH = "user/uplevel";//绑定教练
    String ACTION_NAME = "broadcast";//约约广播
    String ACTION_YUE = "yue/users";//约约列表
    String ACTION_RECVACTIVITY = "user/recvactivity";//动态接收列表
    String UP_IMG = "util/upimg";//图片上传
    String ACTION_LOGIN = "user/login";//登录
    String ACTION_UPTATE = "user/update";//设置填写
    String ACTION_GYM_INFO = "gym/view";//健身房信息
    String ACTION_USER_INFO = "user/view";//个人信息
    String ACTION_PRODUCT_LIST = "product/index";//商品列表
    String ACTION_CREATE_ORDER = "order/create";//购买商品
    String ACTION_GET_DISCOUNT_TICKET = "quan/mybest";//获取最佳优惠券
    String ACTION_PERSON_QUAN = "quan/my";//个人优惠券
    String ACTION_PERSON_CARD = "order/buylist";//个人会员卡
    String ACTION_FOLLOWERS = "user/followers";//粉丝列表
    String ACTION_FOLLOWING = "user/followings";//关注列表
    String UP_TOKEN = "util/uptoken";//上传token获取
    String ACTION_DYNAMIC_INFO = "post/view";//用户动态详细
    String ACTION_COMMEND_LIST = "comment/index";//评论列表
    String ACTION_GYM_POINT = "gym/pubpoint";//场馆勋章
    String ACTION_DYNAMIC_LIST = "post/index";//动态列表
    String ACTION_REPORT = "report/create";//举报
    String ACTION_COMMENT = "comment/create";//评论
    /**
     * Holds the same route as ACTION_REPORT, so the two names reach one endpoint.
     */
    String ACTION_REPORT_CREATE = "report/create";//举报动态
    String ACTION_DYNAMIC_DELETE = "post/delete";//删除动态
    String ACTION_DYNAMIC_MYSELF = "post/relpost";//本人的动态
    String ACTION_LIKE = "post/like";//点赞动作
    String ACTION_LIKE_USER = "post/likerlist";//动态赞的用户列表
    String ACTION_POST_LIKE_USER_LIST = "post/likerlist";
    String ACTION_POST_DYNAMIC = "post/create";//发动态
    String ACTION_ATTEND = "userfriend/follow";//关注用户
    String ACTION_GYM_MEMBER = "user/index";//场馆会员
    String ACTION_CHANGEMOBILE = "user/changemobile";//修改手机号码
    String ACTION_RESETPWD = "user/resetpwd";//修改密码
    String ACTION_NEAR = "gym/bypos";//附近的健身房
    String ACTION_NEAR_NAME = "gym/byname";
    String ACTION_BLACK = "userblack/index";//获取黑名单
    /**
     * Same route as ACTION_GYM_MEMBER; both name user/index.
     */
    String ACTION_RECOMMEND_USER = "user/index";//推荐用户
    String ACTION_BLACK_USER = "userblack/black";//列入黑名单
    String ACTION_COMMENT_DELETE = "comment/delete";//删除评论
    String ACTION_COMMENT_LIST = "comment/index";//评论列表
    String ACTION_NOTICE_LIST = "msg/index";//通知列表
    String ACTION_DELETE_MSG = "msg/delete";//删除消息通知
    String ACTION_CHECKIN = "checkin/create";//签到
    String ACTION_CHECK_INDEX = "checkin/index";//历史签到记录
    /**
     * A complete URL rather than a route: the product id is appended straight after the trailing
     * id=.
     */
    String ACTION_PRODUCT_CONTENT = "https://m.fitapp.example/index.php?r=product/content&id=";//商品详情
    String ACTION_GET_ZAN = "user/mylikerlist";//获取被赞用户
    String ACTION_NAME_SCAN = "broadcastscan";//扫描用户列表
    String ACTION_EXT_LOGIN = "user/extlogin";//第三方app登录
    String ACTION_SAVE_TOKEN = "user/savetoken";//保存推送clientId
    String ACTION_NAME_FEED = "broadcastgym";//请按摩师
    String ACTION_NAME_COACH = "broadcastinvate";//约教练
    String ACTION_CHECKMOBILE = "user/existmobile";//验证是否存在手机
    String ACTION_CLEAR_ACTIVITY = "user/delallrecvactivity";
    String ACTION_LOGOUT = "user/existmobile";//验证是否存在手机
    String ACTION_ACTIVITY = "user/activity";
    /**
     * Name of the route query parameter, r. CommUserListActivity also reuses it as the Intent
     * extra key that carries its list mode.
     */
    String ACTION = "r";
    String ACTION_GET_USER_INFO_BY_NO = "user/batchmobiles";
    String ACTION_SHARE_SUCCESS = "user/aftershare";

    /**
     * From here on the strings are lookup keys, not routes; their text matters only in that every
     * writer and reader of an entry must use the same constant.
     */
    String FLAG_IS_INVITE = "flag.is.invite";
    String SHARED_URL = "http://www.fitapp.example/App/index.html";

    String NOTIFICATION = "notification";
    String ID = "id";
    String USER = "user.local";

    String LOW = "low";

    String TITLE = "title";

    String USERNAME = "username";
    String PASSWORD = "password";

    String GYM_LATITUDE = "gum.latitude";
    String GYM_LONGITUDE = "gym.longitude";

    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";

    String GYM_CARD = "gym.card";

    String QZONE = "qzone";
    String WECHAT = "wechat";
    String WECHAT_CIRCLE = "wechat.circle";

    String DYNAMIC = "dynamic";

    String LAST_REFRESH = "last.refresh"; //记录此次刷新时间

    String QQ_APP_ID = "YOUR_QQ_APP_ID";//腾讯appId
    String WX_APP_ID = "YOUR_WECHAT_APP_ID";//微信appId


    String INVITE = "invite.bean";
    String FANS = "fans";

    String CHAT_MSG = "chat.msg";
    String ORDER_ID = "order.id";
    String JOIN_NUM = "num.join";
    String QQ_2 = "qq";
    String WEIBO = "weibo";
    String LIKE = "like";
    String QR_CODE = "qr.code";
    String QR_URL = "https://m.fitapp.example/index.php?r=site/dl";

    String IM_LOCATION_USERS = "im.location.users";
    String VERIFYKEY = "verifykey";

    String UNREAD_INVITE = "invite.count";

    String CHAT_ROOM = "chat.room";
    String UNREAD_MSG_COUNT = "msg.count";

    String REFRESH_NOTICE_LIST = "refresh.notice.list";
    String REFRESH_TIME_RECOMMEND = "refresh_time_recommend";
    String REFRESH_TIME_DYNAMIC = "refresh_time_dynamic";
    String HUANXIN_PWD = "YOUR_HUANXIN_PASSWORD";
    String MSG_TYPE = "msg.type";
    String FLAG_IS_SELF = "flag_is_self";


    String PACKAGE_NAME_WECHAT = "com.tencent.mm";
    String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    String PACKAGE_NAME_SINAWEIBO = "com.sina.weibo";

    //附近
    int FLAG_NEARBY_MASTER = 1;
    /**
     * List mode flags read by CommUserListActivity's switch. FOUND_USER 0, NEARBY_MASTER 1 and
     * RECOMMEND_USER 3 are case labels there, so they must stay distinct; NEARBY_GYM 2 matches no
     * case.
     */
    int FLAG_NEARBY_GYM = 2;

    //找人 推荐
    int FLAG_FOUND_USER = 0;
    int FLAG_RECOMMEND_USER = 3;

    /**
     * RIGHT is 0x10 (16), LEFT 1 and NONE 0, so the side values use non-overlapping bits, and 16 |
     * 1 = 17 holds both.
     */
    int FLAG_UI_SHOW_RIGHT = 0x10;
    int FLAG_UI_SHOW_LEFT = 1;
    int FLAG_UI_SHOW_NONE = 0;


    int PAGE_SIZE = 20;
    int PAGE_SIZE_PRODUCT = 10;
    int PAGE_SIZE_INFO = 24;
    int PAGE_SIZE_AD = 8;

    String INVITE_FLAG = "flag.invite";
    String INVITE_TYPE = "invite.type";
    /**
     * LocalBroadcastManager action names. Sender and receiver match only by this exact string, as
     * with BROADCASE_LOGIN_SUCCESS, which CommUserListActivity both sends and listens for.
     */
    String BROADCAST_NEW_MESSAGE_RECEIVE = "broadcast.new.message.receive";
    String BROADCAST_LOGOUT = "broadcast.logout";
    String BROADCAST_JOIN_SUCCESS = "broadcast.join.success";
    String BROADCAST_LEAVE_SUCCESS = "broadcast.leave.success";
    String BROADCAST_LOCATION_COMPLETED = "broadcast.location.completed";
    String BROADCAST_NOTIFICATION = "broadcast.notification";
    String BROADCAST_NOTIFICATION_CLICK = "broadcast.notification.click";
    String BROADCAST_REFRESH_IM_AVATAR = "broadcast.refresh.im.avatar";
    String BROADCAST_REFRESH_DYNAMIC_STATUS = "broadcast.refresh.dynamic.status";
    String BROADCAST_REFRESH_INVITE_LIST = "broadcast.refresh.invite.list.data";
    //导航栏滚动
    String BROADCAST_REFRESH_HOME_RECOMM_DATA = "broadcast.refresh.home.recomm.data";
    String BROADCAST_REFRESH_HOME_MUSEUM_DATA = "broadcast.refresh.home.museum.data";
    //关闭删除消息 清除红点 未读等标识
    String BROADCAST_CLOSE_MESSAGE_DELETE_ITEMS = "broadcast.close.message.delete.items";
    String BROADCASE_CHAT_UI_CLOSE = "broadcase.chat.ui.close";
    //登录成功
    String BROADCASE_LOGIN_SUCCESS = "broadcase.login.success";
    String BROADCAST_PAY_SUCCESS = "broadcast.pay.success";
    String BROADCAST_DRAG_LEFT = "broadcast.drag.left";
    String BROADCAST_SELECTED_GENDER = "broadcast.selected.gender";
    String BROADCAST_SELECTED_AGE = "broadcast.selected.age";
    String BROADCAST_FILTER_FINISH = "broadcast.filter.finish";
}
