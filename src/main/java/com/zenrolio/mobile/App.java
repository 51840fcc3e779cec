package com.zenrolio.mobile;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.JsonUtil;
import com.zenrolio.mobile.dynamic.bean.UserInfo;
import com.easemob.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {

    public static Context context;
    // 图片和头像的显示配置
    public static DisplayImageOptions optionsPic;
    public static DisplayImageOptions optionsAvatar;

    private static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        optionsPic = displayOptions(R.mipmap.pic_default);
        optionsAvatar = displayOptions(R.mipmap.popover_ico_user);
    }

    private static DisplayImageOptions displayOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static App getApp() {
        return app;
    }

    public static Context getContext() {
        return context;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 聊天对象的昵称和头像，取自缓存的用户列表，没有时为null
     */
    public EaseUser getEaseUser(String id) {
        String users = ACache.get(context).getAsString("im.location.users");
        if (TextUtils.isEmpty(users)) {
            return null;
        }
        for (UserInfo userInfo : JsonUtil.fromJsonArray(users, UserInfo.class)) {
            if (id.equals(userInfo.user_id)) {
                EaseUser easeUser = new EaseUser(id);
                easeUser.setNick(userInfo.nick);
                easeUser.setAvatar(userInfo.logo);
                return easeUser;
            }
        }
        return null;
    }
}
