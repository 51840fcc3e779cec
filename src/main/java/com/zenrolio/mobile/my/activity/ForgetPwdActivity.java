/*
 * Collects a phone number and asks the server to send a verification code for password recovery.
 * On success it opens ResetPwdActivity with the number. The only handled click is on
 * tv_verification_phone, which calls sendCode. That method posts the number with the route
 * parameter "r" and reports failures with a toast. verifying posts the same number to an
 * existence-check route and stores the returned verifykey and user id locally.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The text read from this field is used as the phone number in both requests.
     */
    private EditText pwd_et;
    private TextView tv_verification_phone;
    /**
     * Set from the field on each attempt and read later by the success callback when building the
     * intent.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        init();
    }

    private void init() {
        setTitle("找回密码");
        initGoBack();
        tv_verification_phone = (TextView) findViewById(R.id.tv_verification_phone);
        pwd_et = (EditText) findViewById(R.id.pwd_et);
        tv_verification_phone.setOnClickListener(this);
        pwd_et.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the verification text view starts a request. pwd_et also has this listener
        // attached, but its clicks match no case and do nothing.
        switch (v.getId()) {
            case R.id.tv_verification_phone:
               sendCode();
                break;
        }

    }

    /**
     * 验证手机
     */
    private void verifying() {
        // Input is trimmed, so whitespace-only input counts as empty and shows an error on the
        // field instead of sending a request.
        phone = pwd_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            pwd_et.setError("请输入手机号码");
        } else {
            String url = "https://m.gymapp.example/index.php";
            RequestParams params = new RequestParams();
            // The "r" parameter selects the server route. Here it is the mobile-existence check.
            params.put("r", "user/existmobile");
            params.put("mobile",phone);
            IRequest.post(this, url, String.class, params, "verifying", new RequestJsonListener<String>() {
                @Override
                public void requestSuccess(boolean isSuccess, String result, String errorMessage) {
                  if(isSuccess){
                      try {
                          JSONObject jsonObject = new JSONObject(result);
                          // optString yields an empty string when a key is missing, so absent
                          // fields are still stored, as empty values.
                          String verifykey = jsonObject.optString("verifykey");
                          String user_id = jsonObject.optString("user_id");
                          // verifykey goes to shared preferences and user_id goes to ACache under
                          // "id". If the JSON cannot be parsed, the error is only logged and
                          // nothing is stored.
                          PreferencesUtils.putString(ForgetPwdActivity.this,"verifykey",verifykey);
                            ACache.get(getCacheDir()).put("id",user_id);
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }
                }
                @Override
                public void requestError(VolleyError e) {

                }
            });
        }

    }

    /**
     * 发送验证码
     */
    private  void sendCode(){
        // Same trim-and-empty check as verifying. An empty number leaves the screen without a
        // request.
        phone = pwd_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            pwd_et.setError("请输入手机号码");
        }else {
            String url = "https://m.gymapp.example/index.php";
            RequestParams params = new RequestParams();
            params.put("r", "util/verifymobile");
            params.put("mobile",phone);
            // The fourth argument is the tag passed to IRequest for this request.
            IRequest.post(this, url, String.class, params, "发送验证码", new RequestJsonListener<String>() {
                @Override
                public void requestSuccess(boolean isSuccess, String result, String errorMessage) {
                    if(isSuccess){
                        Intent intent = new Intent();
                        // Forwards the number held in the phone field, which was set when the
                        // request was sent.
                        intent.putExtra("phone",phone);
                        intentActivity(ResetPwdActivity.class,intent);
                    } else {
                        // Shows the server's message when it gives one, otherwise a fixed failure
                        // text.
                        Toast.makeText(ForgetPwdActivity.this, TextUtils.isEmpty(errorMessage) ? "验证码发送失败" : errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    // Network or transport errors always show the fixed failure text, without
                    // details from the exception.
                    Toast.makeText(ForgetPwdActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
