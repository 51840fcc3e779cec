/*
 * Lets a user set a new password for the phone number passed in the launching intent, confirmed by
 * a verification code. When the screen opens it shows the number and starts a countdown on the
 * get-code label. Tapping that label asks the server to send a code and restarts the countdown
 * once the server accepts. Tapping the verify label checks that code and password are filled in,
 * then posts phone, new password and code, and opens the login screen on success. Request failures
 * appear as a top toast.
 */
package com.zenrolio.mobile.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.comm.widget.MyCountTimer;
import com.zenrolio.mobile.home.bean.User;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_code,et_new_pwd;
    private TextView tv_verification_phone;
    /**
     * phone is read once in init from the "phone" extra and is null if the extra is absent; code
     * and newPwd are re-read from the inputs on every submit.
     */
    private String phone,code,newPwd;
    private TextView get_verify_code_tv,tv_mobile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        init();
    }
    private void init() {
        setTitle("重设密码");
        initGoBack();
        phone=getIntent().getStringExtra("phone");
        et_code= (EditText) findViewById(R.id.et_code);
        et_new_pwd= (EditText) findViewById(R.id.et_new_pwd);
        tv_verification_phone= (TextView) findViewById(R.id.tv_verification_phone);
        get_verify_code_tv= (TextView) findViewById(R.id.get_verify_code_tv);
        tv_mobile= (TextView) findViewById(R.id.tv_mobile);
        // The countdown starts as soon as the screen opens, before any send-code request is made
        // here; the label and the two numbers are passed to MyCountTimer as they stand.
        MyCountTimer   timeCount = new MyCountTimer(get_verify_code_tv,-163584, -163584);
        timeCount.start();
        // The int 86 is appended to the string, so a phone of 13800000000 shows as "您的手机号是+86
        // 13800000000", and a missing phone shows as "null".
        tv_mobile.setText("您的手机号是+"+86+" "+phone);
        tv_verification_phone.setOnClickListener(this);
        get_verify_code_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are routed by view id; ids other than the two registered labels fall through and do
        // nothing.
        switch (v.getId()){
            case R.id.get_verify_code_tv:
                sendCode();
                break;
            case R.id.tv_verification_phone:
              getUserProfile();
                break;
        }
    }

    private void sendCode() {
        final String url= "https://m.app.example/index.php";
        RequestParams   params=new RequestParams("util/verifymobile");
        params.put("mobile",phone);
        IRequest.post(this, url, String.class,  params, "sending", new RequestJsonListener<String>() {
            @Override
            public void requestSuccess (boolean isSuccess, String result, String message) {
                // isSuccess is the server's accept or reject verdict; a rejection's message is
                // shown to the user.
                if(isSuccess) {
                    MyCountTimer   timeCount = new MyCountTimer(get_verify_code_tv,-163584, -163584);
                    timeCount.start();

                }else{
                    showTopToast(R.mipmap.ic_pop_error,null, message, 0, null);
                }
            }
            @Override
            public void requestError (VolleyError error) {
                // Transport-level failures are turned into readable text by VolleyErrorHelper
                // using the application context.
                showTopToast(R.mipmap.ic_pop_error,null, VolleyErrorHelper.getMessage(error, App.context), 0, null);
            }
        });
    }
    private void getUserProfile() {
        // The code is checked before the password, so one tap shows at most one toast, and a
        // missing code takes precedence.
        code=et_code.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            showTopToast(R.mipmap.ic_pop_error,null, "请填写验证码", 0, null);
        }else {
            // Because of trim, a password made only of spaces counts as empty, and leading or
            // trailing spaces are never sent.
            newPwd=et_new_pwd.getText().toString().trim();
            if(TextUtils.isEmpty(newPwd)){
                showTopToast(R.mipmap.ic_pop_error,null, "请填写密码", 0, null);
            }else {
                final String url= "https://m.app.example/index.php";
                RequestParams   params=new RequestParams();
               // The route goes as the "r" parameter next to the form fields.
               params.put("r","user/resetpwd");
                params.put("mobile",phone);
                params.put("newpwd",newPwd);
                params.put("verify",code);
                IRequest.post(this, url, User.class,  params, "reset", new RequestJsonListener<User>() {
                    @Override
                    public void requestSuccess (boolean isSuccess, User result, String message) {
                        // Only an accepted reset moves on to LoginActivity.
                        if(isSuccess){
                           intentActivity(LoginActivity.class);

                        }
                    }
                    @Override
                    public void requestError (VolleyError error) {
                        showTopToast(R.mipmap.ic_pop_error,null, VolleyErrorHelper.getMessage(error, App.context), 0, null);
                    }
                });
            }
        }
    }
}
