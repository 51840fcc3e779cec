/*
 * First registration screen. Tapping login_tv runs checkMobile, which asks the server whether the
 * phone number is already taken. If the number is free, sendCode checks the number's format and
 * the password, asks the server to send an SMS code, and opens CodingActivity with the phone and
 * password. A local broadcast "broadcase.login.success" closes this screen once login completes
 * elsewhere.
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
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.utils.Validator;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_service_fan, login_tv;
	private EditText pwd_et, phone_et;
	/**
	 * Created in onCreate and unregistered in onDestroy; it only calls finish.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Both are read from the input fields again before each request; sendCode passes them to
	 * CodingActivity.
	 */
	private String phone, pwd;
	private String deviceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
		
		// 登录成功后关闭注册界面
		receiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
				
			}
		};
		// LocalBroadcastManager delivers only broadcasts sent inside this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("broadcase.login.success"));
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		setTitle("注册");
		initGoBack();
		phone_et = (EditText) findViewById(R.id.phone_et);
		login_tv = (TextView) findViewById(R.id.login_tv);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		tv_service_fan = (TextView) findViewById(R.id.tv_service_fan);
		// login_tv starts the registration checks in onClick.
		login_tv.setOnClickListener(this);
		tv_service_fan.setOnClickListener(this);
	}

	/**
	 * 验证手机号码是否存在
	 */
	private void checkMobile() {
		// Only emptiness is checked here; the number's format is checked later in sendCode, after
		// the server answers.
		phone = phone_et.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showTopToast(R.mipmap.ic_pop_error, null, "请填写手机号", 0, null);
		} else {
			String url = "https://m.fitapp.example/index.php";
			RequestParams params = new RequestParams();
			params.put("r", "user/existmobile");
			params.put("mobile", phone);
			IRequest.post(this, url, String.class, params,
					new RequestJsonListener<String>() {
						@Override
						public void requestSuccess(boolean isSuccess,
								String result, String errorMessage) {
							// isSuccess true is taken to mean the number is unused; false shows
							// the already-registered error.
							if (isSuccess) {
								sendCode();
							} else {
								showTopToast(R.mipmap.ic_pop_error, null,
										"手机号码已被注册", 0, null);
							}
						}

						@Override
						public void requestError(VolleyError e) {
							showTopToast(R.mipmap.ic_pop_error, null,
									VolleyErrorHelper.getMessage(e, App.context), 0, null);
						}
					});
		}
	}

	/**
	 * 发送验证码 跳入输入验证码界面
	 */
	private void sendCode() {
		// 判断手机号码格式
		phone = phone_et.getText().toString().trim();
		// The phone is read again, so the value sent is whatever the field holds now, even if it
		// changed during the existence check.
		if (TextUtils.isEmpty(phone)) {
			showTopToast(R.mipmap.ic_pop_error, null, "请填写手机号码", 0, null);
		} else if (!Validator.isMobile(phone)) {
			showTopToast(R.mipmap.ic_pop_error, null, "手机号码格式不正确", 0, null);
		} else {// 验证密码
			pwd = pwd_et.getText().toString().trim();
			// The password is only checked for emptiness; it is not sent with the SMS request but
			// passed to CodingActivity in the intent.
			if (TextUtils.isEmpty(pwd)) {
				showTopToast(R.mipmap.ic_pop_error, null, "请填写密码", 0, null);
			} else {// 发送短信
				String url = "https://m.fitapp.example/index.php";
				// Here the route goes into the RequestParams constructor, while checkMobile and
				// register put it as an "r" parameter.
				RequestParams params = new RequestParams("util/verifymobile");
				params.put("mobile", phone);
				IRequest.post(this, url, String.class, params, "发送验证码",
						new RequestJsonListener<String>() {
							@Override
							public void requestSuccess(boolean isSuccess,
									String result, String errorMessage) {
								if (isSuccess) {
									Intent it = new Intent();
									it.putExtra("phone", phone);
									it.putExtra("pwd", pwd);
									intentActivity(CodingActivity.class, it);
								} else {
									// Server rejections show the server's errorMessage; network
									// failures use VolleyErrorHelper's text instead.
									showTopToast(R.mipmap.ic_pop_error, null,
											errorMessage, 0, null);
								}
							}

							@Override
							public void requestError(VolleyError e) {
								showTopToast(R.mipmap.ic_pop_error, null,
										VolleyErrorHelper.getMessage(e, App.context), 0, null);
							}
						});
			}
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		// Sends phone as last read by checkMobile or sendCode, the password read just now,
		// client_type "2" and deviceId as token; a success shows nothing here.
		pwd = pwd_et.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			showTopToast(R.mipmap.ic_pop_error, null, "请填写密码", 0, null);
		} else {
			String url = "https://m.fitapp.example/index.php";
			RequestParams params = new RequestParams();
			params.put("r", "user/register");
			params.put("mobile", phone);
			params.put("password", pwd);
			params.put("client_type", "2");
			params.put("token", deviceId);
			IRequest.post(this, url, String.class, params, "register",
					new RequestJsonListener<String>() {
						@Override
						public void requestSuccess(boolean isSuccess,
								String result, String errorMessage) {
							if (!isSuccess) {
								showTopToast(R.mipmap.ic_pop_error, null,
										errorMessage, 0, null);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tv:
			checkMobile();
			break;
		// Opens WebActivity with no extras.
		case R.id.tv_service_fan:
			intentActivity(WebActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the registration in onCreate, so the receiver is removed together with the
		// activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
}
