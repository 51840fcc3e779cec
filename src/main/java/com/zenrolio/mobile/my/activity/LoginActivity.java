/*
 * Logs in with phone number and password. login() checks both fields, posts them to the login
 * action, and on success hands the returned User to saveLogin before reopening MainActivity as a
 * fresh task. saveLogin is shared with SelectLoginActivity. It writes the session to preferences,
 * the file cache, the CommData singleton and the local FanUser store, then starts two background
 * logins, to the AVOS user service and to the chat server, without waiting for either.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.home.bean.User;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

/**
 * 手机号登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        initGoBack();
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_forget:
                intentActivity(ForgetPwdActivity.class);
                break;
            case R.id.tv_register:
                intentActivity(RegisterActivity.class);
                break;
        }
    }

    private void login() {
        final String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // The phone is checked before the password, so when both are empty only the phone prompt
        // shows. Each value is trimmed first.
        if (TextUtils.isEmpty(phone)) {
            showTopToast(R.mipmap.ic_pop_error, null, "请填写手机号", 0, null);
        } else if (TextUtils.isEmpty(pwd)) {
            showTopToast(R.mipmap.ic_pop_error, null, "请填写密码", 0, null);
        } else {
            RequestParams params = new RequestParams(ACTION_LOGIN);
            params.put("mobile", phone);
            params.put("password", pwd);
            IRequest.post(this, BASE_URL, User.class, params, "登录中", new RequestJsonListener<User>() {
                @Override
                public void requestSuccess(boolean isSuccess, User result, String errorMessage) {
                    if (isSuccess) {
                        // The typed password is attached to the result because saveLogin passes
                        // user.password to the AVOS login and sign-up.
                        result.password = pwd;
                        saveLogin(LoginActivity.this, result, phone);
                        // The login-success broadcast lets listeners such as SelectLoginActivity
                        // close themselves before the main screen starts.
                        LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent(BROADCASE_LOGIN_SUCCESS));
                        // 找回密码、重设密码等登录前的界面一并关闭
                        Intent main = new Intent(LoginActivity.this, MainActivity.class);
                        // CLEAR_TASK combined with NEW_TASK removes every activity in the current
                        // task, this one included. Pressing back from the main screen therefore
                        // does not return here.
                        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(main);
                    } else {
                        showTopToast(R.mipmap.ic_pop_error, null, errorMessage, 0, null);
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    // Network-level failures are turned into a readable message by
                    // VolleyErrorHelper using the application context.
                    showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(e, App.context), 0, null);
                }
            });
        }
    }

    /**
     * 保存登录状态（启动页据 username 判断已登录），并登录聊天；旧版界面的登录状态：本地 FanUser 和 AVOS 用户（首次使用时注册）
     */
    static void saveLogin(Context context, User user, String username) {
        // Preferences keep the username and verify key, and the file cache keeps the user id and
        // the full User object. CommData holds the same user in memory and reuses the user id as
        // the chat id.
        PreferencesUtils.putString(context, USERNAME, username);
        PreferencesUtils.putString(context, VERIFYKEY, user.verifykey);
        ACache cache = ACache.get(context.getCacheDir());
        cache.put(ID, user.user_id);
        cache.put(USER, user);
        CommData.getInstance().setUser(user);
        CommData.getInstance().imId = user.user_id;
        FanUserInfoDaoImpl fanUsers = new FanUserInfoDaoImpl(context);
        // delete() runs before the insert, and the store is then given one record built from this
        // login's fields.
        fanUsers.delete();
        FanUser fanUser = new FanUser();
        fanUser.setUser_id(user.user_id);
        fanUser.setMobile(username);
        fanUser.setNick(user.nick);
        fanUser.setLogo(user.logo);
        fanUser.setBacklogo(user.backlogo);
        fanUser.setNote(user.note);
        fanUser.setSex(user.sex);
        fanUser.setGym_id(user.Gym_id);
        fanUser.setGym_name(user.gym_name);
        fanUser.setTeam_id(user.team_id);
        fanUser.setVerifykey(user.verifykey);
        fanUser.setAllow_create_gym_group(user.allow_create_gym_group);
        fanUser.setAllow_create_city_group(user.allow_create_city_group);
        fanUsers.insert(fanUser);
        // Any error from the AVOS login, not only a missing account, is handled by signing up with
        // the phone as both username and mobile number. A failed sign-up is only logged.
        AVUser.logInInBackground(username, user.password, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser loggedIn, AVException notSignedUp) {
                if (notSignedUp != null) {
                    AVUser avUser = new AVUser();
                    avUser.setUsername(username);
                    avUser.setPassword(user.password);
                    avUser.setMobilePhoneNumber(username);
                    avUser.signUpInBackground(new SignUpCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e != null) {
                                Log.d("main", "登录AVOS失败！");
                            }
                        }
                    });
                }
            }
        });
        // Chat login uses the user id with the fixed HUANXIN_PWD. Groups and conversations are
        // loaded only after it succeeds. A failure is only logged, so the app carries on without
        // chat.
        EMChatManager.getInstance().login(user.user_id, HUANXIN_PWD, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登陆聊天服务器失败！");
            }
        });
    }
}
