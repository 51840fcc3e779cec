/*
 * Entry screen that offers phone login, registration, guest entry, or QQ, WeChat and Weibo sign-in
 * through ShareSDK. A third-party sign-in runs in stages. authorize records the platform's type id
 * and starts authorization. onComplete keeps the platform's PlatformDb and asks UserApi for an
 * external login. The listener set in onCreate then routes the server's answer to extLoginSuccess.
 * A local broadcast receiver closes this screen whenever any login or registration reports
 * success.
 */
package com.zenrolio.mobile.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.home.bean.User;

import java.util.HashMap;

/**
 * 选择登录方式：手机号登录、注册、QQ/微信/微博登录，或先以游客身份进入
 */
public class SelectLoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    private UserApi userApi;
    /**
     * 第三方平台：1 QQ，2 微信，3 微博
     */
    private String typeId;
    /**
     * Set in onComplete so extLoginSuccess can read the platform user id, nickname and avatar.
     */
    private PlatformDb db;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_visit).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.iv_weibo).setOnClickListener(this);
        userApi = new UserApi();
        userApi.setOnExtLoginListener(new OnDataListener<User>() {
            @Override
            public void onData(boolean isSuccess, User user, int code, String errorMsg) {
                if (isSuccess) {
                    extLoginSuccess(user);
                } else {
                    showTopToast(R.mipmap.ic_pop_error, null, errorMsg, 0, null);
                }
            }

            @Override
            public void onError(String error) {
                showTopToast(R.mipmap.ic_pop_error, null, error, 0, null);
            }
        });
        // 登录或注册完成后关闭
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Unregistered in onDestroy. extLoginSuccess sends the same broadcast, so a successful
        // third-party login also finishes this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCASE_LOGIN_SUCCESS));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                intentActivity(LoginActivity.class);
                break;
            case R.id.tv_register:
                intentActivity(RegisterActivity.class);
                break;
            case R.id.tv_visit:
                intentActivity(MainActivity.class, true);
                break;
            case R.id.iv_qq:
                authorize(QQ.NAME, "1");
                break;
            case R.id.iv_wechat:
                authorize(Wechat.NAME, "2");
                break;
            case R.id.iv_weibo:
                authorize(SinaWeibo.NAME, "3");
                break;
        }
    }

    private void authorize(String name, String typeId) {
        // The type id is stored in a field because onComplete's parameters do not include it. A
        // second tap before completion overwrites it.
        this.typeId = typeId;
        Platform platform = ShareSDK.getPlatform(this, name);
        platform.setPlatformActionListener(this);
        // The outcome arrives at this activity's onComplete, onError or onCancel, since it is the
        // platform's action listener.
        platform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        db = platform.getDb();
        // The API call, like the failure toast below, is posted to the UI thread from the platform
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userApi.getExtLogin(typeId, db.getUserId());
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTopToast(R.mipmap.ic_pop_error, null, "授权失败", 0, null);
            }
        });
    }

    /**
     * A cancelled authorization is ignored and the screen stays as it is.
     */
    @Override
    public void onCancel(Platform platform, int action) {
    }

    /**
     * 没有昵称的是新用户：先完善资料（带上第三方的昵称和头像），否则直接进入首页
     */
    private void extLoginSuccess(final User user) {
        // A new user gets only the verify key and id saved, not the username. The chat account is
        // created on a separate thread, and any EaseMobException there is only printed.
        if (TextUtils.isEmpty(user.nick)) {
            PreferencesUtils.putString(this, VERIFYKEY, user.verifykey);
            ACache.get(getCacheDir()).put(ID, user.user_id);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMChatManager.getInstance().createAccountOnServer(user.user_id, HUANXIN_PWD);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            Intent intent = new Intent();
            // PerfectInfoActivity receives flag "2", the platform user id as username, the server
            // user id, and the platform's nickname and avatar.
            intent.putExtra("flag", "2");
            intent.putExtra(USERNAME, db.getUserId());
            intent.putExtra(ID, user.user_id);
            intent.putExtra("nick", db.getUserName());
            intent.putExtra("logo", db.getUserIcon());
            intentActivity(PerfectInfoActivity.class, intent);
        } else {
            // Returning users go through the same saveLogin as phone login, with the platform user
            // id in place of a phone number.
            LoginActivity.saveLogin(this, user, db.getUserId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCASE_LOGIN_SUCCESS));
            intentActivity(MainActivity.class, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
