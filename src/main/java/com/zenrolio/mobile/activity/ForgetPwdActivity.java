/*
 * Resets an account password by phone number in two steps through the AVOSCloud SDK. verifyPhone
 * asks the service to text a code to the entered number. resetPwd then checks that code against
 * the number and, only if it passes, resets the password with the same code. Each button is
 * disabled while its request is in flight and re-enabled in every callback branch, so a second tap
 * cannot send a duplicate request. Changing the phone number clears the password field.
 */
package com.zenrolio.mobile.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogUtil;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.utils.AppUtil;
import com.zenrolio.mobile.utils.ToastUtil;

/**
 * 忘记密码，根据用户的手机号来找回密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ForgetPwdActivity";
    private EditText mPhoneEt;
    private EditText mPwdEt;
    private EditText mVerifyCodeEt;
    private TextView mSureTv;
    private TextView mGetVerifyCodeTv;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_forget_pwd_sms;
    }

    @Override
    protected void initView(View contentView) {
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mPwdEt = (EditText) findViewById(R.id.pwd_et);
        mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
        // Any edit to the phone number, even a single character, empties the password field, so a
        // password typed for one number is not submitted with another.
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPwdEt.setText("");
            }
        });
        mSureTv = (TextView) findViewById(R.id.sure_tv);
        mGetVerifyCodeTv = (TextView) findViewById(R.id.get_verify_code_tv);
        mSureTv.setOnClickListener(this);
        mGetVerifyCodeTv.setOnClickListener(this);
        findViewById(R.id.back_tv).setOnClickListener(this);
        // Pressing the keyboard's Done key on the password field submits like the confirm button.
        // The listener returns true only for Done, so other actions keep their default handling.
        mPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDone = actionId == EditorInfo.IME_ACTION_DONE;
                if (isDone) {
                    resetPwd();
                }
                return isDone;
            }
        });
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code_tv:
                verifyPhone();
                break;
            case R.id.back_tv:
                // Closes the screen directly without sending anything.
                super.finish();
                break;
            case R.id.sure_tv:
                resetPwd();
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPwd() {
        final String phone = mPhoneEt.getText().toString().trim();
        final String pwd = mPwdEt.getText().toString().trim();
        final String verifyCode = mVerifyCodeEt.getText().toString().trim();
        // Fields are checked in the order phone, password, code. Only the first empty one gets an
        // error, and nothing is sent.
        if (TextUtils.isEmpty(phone)) {
            mPhoneEt.setError("请输入手机号码");
        } else if (TextUtils.isEmpty(pwd)) {
            mPwdEt.setError("请输入密码");
        } else if (TextUtils.isEmpty(verifyCode)) {
            mVerifyCodeEt.setError("请输入验证码");
        } else {
            // The keyboard is hidden and the button disabled before the asynchronous verify call
            // starts.
            AppUtil.hideSoftInput(this, getCurrentFocus());
            mSureTv.setEnabled(false);
            // 先验证验证码是否正确
            AVOSCloud.verifySMSCodeInBackground(verifyCode, phone, new AVMobilePhoneVerifyCallback() {
                @Override
                public void done(AVException e) {
                    // The reset call is nested in the verify callback, so it runs only after the
                    // code was accepted for this phone number.
                    if (e == null) {
                        // 重置密码
                        AVUser.resetPasswordBySmsCodeInBackground(verifyCode, pwd, new UpdatePasswordCallback() {
                            @Override
                            public void done(AVException e) {
                                // Re-enabled whether the reset succeeded or failed; on success the
                                // screen closes so the user can log in again.
                                mSureTv.setEnabled(true);
                                if (e == null) {
                                    ToastUtil.show(ForgetPwdActivity.this, "密码重置成功，请重新登录");
                                    finish();
                                } else {
                                    ToastUtil.show(ForgetPwdActivity.this, "密码重置失败");
                                }
                            }
                        });
                    } else {
                        // A rejected code re-enables the button and puts the error on the code
                        // field, asking for a new code.
                        mSureTv.setEnabled(true);
                        LogUtil.log.d(TAG, e.toString());
                        mVerifyCodeEt.setError("验证码验证失败，请重新获取");
                    }
                }
            });
        }
    }

    /**
     * 请求发送短信验证码
     */
    private void verifyPhone() {
        final String phone = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            mPhoneEt.setError("请输入手机号码");
        } else {
            // Stays disabled until the request callback returns, on success or failure.
            mGetVerifyCodeTv.setEnabled(false);
            AVOSCloud.requestSMSCodeInBackgroud(phone, new RequestMobileCodeCallback() {
                @Override
                public void done(AVException e) {
                    mGetVerifyCodeTv.setEnabled(true);
                    if (e == null) {
                        ToastUtil.show(ForgetPwdActivity.this, "验证码已发送，请输入验证码");
                    } else {
                        LogUtil.log.d(TAG, e.toString());
                        // Error code 214 is reported on the phone field as the number being bound
                        // to another account; every other code shows a generic retry toast.
                        switch (e.getCode()) {
                            case 214:
                                mPhoneEt.setError("该号码已经绑定别的账号了");
                                break;
                            default:
                                ToastUtil.show(ForgetPwdActivity.this, "验证码请求失败，请重试");
                                break;
                        }
                    }
                }
            });
        }
    }
}
