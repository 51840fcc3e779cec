/*
 * Collects an SMS code for the phone number and password passed in as intent extras, then
 * registers the account with the server. On success it stores the returned key and user id,
 * creates and logs into a chat SDK account on a background thread, and opens PerfectInfoActivity
 * with the credentials. verifyCode checks the code first and calls register only when the server
 * accepts it, while a click on the verification label calls register directly. A countdown on the
 * resend label starts when the screen is built and restarts after each successful resend. A local
 * login-success broadcast closes the screen, and onDestroy removes that receiver.
 */
package com.zenrolio.mobile.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Movie;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.comm.widget.MyCountTimer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so both clickable labels share one onClick that
 * dispatches on the view id.
 */
public class CodingActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_code;
    private String code;
    private String pwd;
    private String phone;
    private TextView get_verify_code_tv;
    private TextView tv_verification_phone;
    private TextView tv_mobile;
    private Movie movie;
    private BroadcastReceiver receiver;

    private String deviceId;//设备的唯一ID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);

        init();
        // Kept in a field so onDestroy can unregister the same instance; any local broadcast with
        // this action closes the screen.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CodingActivity.this.finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("broadcase.login.success"));
    }

    private void init() {
        setTitle("输入验证码");
        initGoBack();

        // Both values come only from the launching intent; a missing phone is shown as "null" in
        // the number label because of string concatenation.
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");

        //获取设备唯一ID
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();

        et_code = ((EditText) findViewById(R.id.et_code));
        get_verify_code_tv = ((TextView) findViewById(R.id.get_verify_code_tv));
        tv_verification_phone = ((TextView) findViewById(R.id.tv_verification_phone));
        tv_mobile = ((TextView) findViewById(R.id.tv_mobile));

        // Started as soon as the views are bound, without any send request from this screen;
        // sendCode builds a fresh timer after each successful resend.
        MyCountTimer timeCount = new MyCountTimer(get_verify_code_tv, -0x27F00, -0x27F00);
        timeCount.start();

        tv_mobile.setText("您的手机号是+86 " + phone);

        //监听
        tv_verification_phone.setOnClickListener(this);
        get_verify_code_tv.setOnClickListener(this);
    }

    private void verifyCode() {
        // Trimming makes whitespace-only input count as empty, so it gets the same prompt as an
        // empty field.
        code = et_code.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            showTopToast(R.mipmap.ic_pop_error, null, "请填写验证码", 0, null);
        } else {
            String url = "https://m.fitness-app.example/index.php";
            RequestParams params = new RequestParams();
            params.put("r", "util/verifysms");
            params.put("mobile", phone);
            params.put("verify", code);//验证码
            // On server success the code is accepted and register() runs, reading the field again;
            // a server refusal shows its message, and a transport error is turned into text by
            // VolleyErrorHelper.
            IRequest.post(this, url, String.class, params, "更新中", new RequestJsonListener<String>() {

                @Override
                public void requestSuccess(boolean isSuccess, String result, String errorMessage) {
                    if (isSuccess) {
                        register();
                    } else {
                        showTopToast(R.mipmap.ic_pop_error, null, errorMessage, 0, null);
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(e, App.context), 0, null);
                }
            });
        }
    }

    private void register() {
        // register repeats the empty check itself because onClick can call it directly, without
        // going through verifyCode.
        code = et_code.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            showTopToast(R.mipmap.ic_pop_error, null, "请填写验证码", 0, null);
        } else {
            String url = "https://m.fitness-app.example/index.php";
            RequestParams params = new RequestParams();
            params.put("r", "user/register");
            params.put("mobile", phone);
            params.put("password", pwd);
            params.put("verify", code);//验证码

            IRequest.post(this, url, String.class, params, "注册中", new RequestJsonListener<String>() {

                @Override
                public void requestSuccess(boolean isSuccess, String result, String errorMessage) {
                    if (isSuccess) {
                        // Starts empty so that if the result is not valid JSON, the catch leaves
                        // it as "" and that empty id is still used for the chat account and the
                        // next screen; optString also yields "" for a missing key.
                        String user_id = "";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String verifykey = jsonObject.optString("verifykey");
                            user_id = jsonObject.optString("user_id");
                            // The "id" stored in ACache under the cache directory is the value
                            // FeedbackActivity later reads to tag its photo uploads.
                            PreferencesUtils.putString(CodingActivity.this, "verifykey", verifykey);
                            ACache.get(getCacheDir()).put("id", user_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //环信 用户注册
                        final String username = user_id;
                        //环信注册
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // 调用sdk注册方法
                                    EMChatManager.getInstance().createAccountOnServer(username, HUANXIN_PWD);
                                    EMChatManager.getInstance().login(username, HUANXIN_PWD, new EMCallBack() {//回调
                                        @Override
                                        public void onSuccess() {
                                            // Groups and conversations are loaded only after a
                                            // successful login; onProgress and onError leave the
                                            // screen unchanged.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    EMGroupManager.getInstance().loadAllGroups();
                                                    EMChatManager.getInstance().loadAllConversations();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onProgress(int progress, String status) {
                                        }

                                        @Override
                                        public void onError(int code, final String message) {
                                        }
                                    });
                                } catch (final EaseMobException e) {
                                    // The code is copied into a final local for the UI-thread
                                    // runnable; three specific codes each get their own message,
                                    // and any other code shows the exception message.
                                    final int errorCode = e.getErrorCode();
                                    // Toasts must be shown on the UI thread
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (errorCode == -1001) {
                                                Toast.makeText(getApplicationContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                                            } else if (errorCode == -1015) {
                                                Toast.makeText(getApplicationContext(), "用户已存在！", Toast.LENGTH_SHORT).show();
                                            } else if (errorCode == -1021) {
                                                Toast.makeText(getApplicationContext(), "注册失败，无权限！", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getApplicationContext(), "注册失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        }).start();

                        //跳转
                        Intent intent = new Intent();
                        // The phone is passed under the key "username", together with the password
                        // and the id, which may be empty.
                        intent.putExtra("username",phone);
                        intent.putExtra("password",pwd);
                        intent.putExtra("id", user_id);//id
                        intentActivity(PerfectInfoActivity.class, intent);
                    } else {
                        showTopToast(R.mipmap.ic_pop_error, null, errorMessage, 0, null);
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(e, App.context), 0, null);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        // The resend label sends a new code and the verification label goes straight to register;
        // clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.get_verify_code_tv:
                sendCode();
                break;
            case R.id.tv_verification_phone:
                register();
                break;
        }
    }

    private void sendCode() {
        String url = "https://m.fitness-app.example/index.php";
        // Here the route is passed to the RequestParams constructor instead of being put under "r"
        // as in the other requests.
        RequestParams params = new RequestParams("util/verifymobile");
        params.put("mobile", phone);
        IRequest.post(this, url, String.class, params, "sending", new RequestJsonListener<String>() {

            @Override
            public void requestSuccess(boolean isSuccess, String result, String errorMessage) {
                if (isSuccess) {
                    // A new timer is created on each successful resend; nothing here keeps or
                    // cancels the timer started earlier.
                    MyCountTimer timeCount = new MyCountTimer(get_verify_code_tv, -0x27F00, -0x27F00);
                    timeCount.start();
                } else {
                    showTopToast(R.mipmap.ic_pop_error, null, errorMessage, 0, null);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(e, App.context), 0, null);
            }
        });
    }
}
