/*
 * Splash screen that routes to the main screen or the login screen after one second, depending on
 * whether a username is stored in preferences. When a username is stored, it also requests the
 * user profile at the same time, and that request neither delays nor changes the route. On success
 * the profile is put into CommData, cached under "user.local" and broadcast with action
 * "broadcast", so other screens can pick it up.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.home.bean.User;

public class WelcomeActivity extends BaseActivity {
	
	
	private Handler mHandler = new Handler();
	private String phone;
	/**
	 * Runs once, after the delay posted in init. onDestroy removes it so that a destroyed activity
	 * never navigates.
	 */
	private Runnable mSplashRunnable = new Runnable() {

		@Override
		public void run() {
			gotoMainActivity();
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		init();
	}


	
	private void init() {
		phone = PreferencesUtils.getString(this, "username");
		if(null != phone && !TextUtils.isEmpty(phone)){//有帐号，先获取用户信息
			getUserProfile();
		}
		mHandler.postDelayed(mSplashRunnable, 1000);
	}
	
	private void gotoMainActivity() {
		// The route depends only on the stored username, not on whether the profile request
		// succeeded.
		if(phone != null && !TextUtils.isEmpty(phone)){
			intentActivity(MainActivity.class, true);
		}else{
			intentActivity(LoginActivity.class, true);
		}
		
	}

	@Override
    protected void onDestroy() {
        if (mHandler != null && mSplashRunnable != null) {
        	mHandler.removeCallbacks(mSplashRunnable);
            // Nulling both fields after removal makes any later onDestroy call skip this block.
            mHandler = null;
            mSplashRunnable = null;
        }
        super.onDestroy();
    }
	
	private void getUserProfile() {
		String url = "https://m.sample-host.example/index.php";
		RequestParams params = new RequestParams();
		params.put("r", "user/profile");
		params.put("verifykey",  PreferencesUtils.getString(this, "verifykey"));
		IRequest.post(this, url, User.class, params, "login",
				new RequestJsonListener<User>() {

					@Override
					public void requestSuccess(boolean isSuccess,
							User result, String errorMessage) {
						if(isSuccess){
							CommData.getInstance().setUser(result);
							// The profile is stored under "user.local" in the cache directory,
							// besides the in-memory CommData copy.
							ACache.get(WelcomeActivity.this.getCacheDir()).put("user.local", result);
							Intent intent = new Intent("broadcast");
							intent.putExtra("user", result);
							sendBroadcast(intent);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						
					}
				});
	}

}
