/*
 * Settings screen for the signed-in user. setData fills the avatar, nickname, gym row,
 * verification badge, cache size and three switches from the ACache "user.local" user, or from
 * CommData if that is missing. A receiver registered in initView runs setData again when another
 * screen broadcasts an updated user. The message and push switches post each change through
 * postInfo: it stores the returned user in CommData and ACache, or flips the switch back on a
 * network error. Logging out goes through clearCache, which wipes local state and restarts the
 * task at SelectLoginActivity.
 */
package com.zenrolio.mobile.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.volley.VolleyError;
import com.avos.avoscloud.AVUser;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.DataCleanManager;
import com.zenrolio.mobile.comm.utils.PackageUtils;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.home.bean.User;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;
import com.zcw.togglebutton.ToggleButton;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

/**
 * 设置
 */
public class PersonSettingActivity extends
		BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_login_out, rl_setting, rl_black, rl_bound_gym, rl_data, rl_about;
	private ImageView iv_person;
	private TextView tv_setting_name, tv_gym_name, tv_bound, tv_data,
			tv_coach, tv_app_version;
	private ToggleButton tb_pm_allow, tb_pm_low, tb_push_allow;
	private View v_bound_gym;
	// 开关的标记
	private String flagon;
	/**
	 * Cache size text from the last measurement, set by setData and by the clear-cache click; the
	 * clear toast reports this earlier value as the space freed before overwriting it.
	 */
	private String temCache;
	/**
	 * Becomes true once a broadcast with a user arrives; from then on setData reads the user from
	 * CommData and skips the ACache copy.
	 */
	private boolean isBroad = false;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// "broadcast" carries an updated User under the extra "user"; a null extra is ignored,
			// so the screen keeps what it shows.
			if (action.equals("broadcast")) {
				user = (User) intent.getSerializableExtra("user");
				if (user != null) {
					isBroad = true;
					setData();
				}
			}
			// "broadcastinvate" only shows a success toast and does not refresh any data.
			if (action.equals("broadcastinvate")) {
				showTopToast(R.mipmap.ic_pop_ok, null, "申请成功", 0, null);
			}
		}
	};

	/**
	 * User the screen shows; setData reassigns it, and onClick reads its gym_id for the
	 * gym-binding screen.
	 */
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_setting);
		initView();
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// Registered with Context.registerReceiver, not a local manager; the matching unregister
		// is in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("broadcast");
		myIntentFilter.addAction("broadcastinvate");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		setTitle("设置");
		initGoBack();
		registerBoradcastReceiver();
		rl_login_out = (RelativeLayout) findViewById(R.id.rl_login_out);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		iv_person = (ImageView) findViewById(R.id.iv_person);
		rl_black = (RelativeLayout) findViewById(R.id.rl_black);
		tv_setting_name = (TextView) findViewById(R.id.tv_setting_name);
		tv_gym_name = (TextView) findViewById(R.id.tv_gym_name);
		tv_bound = (TextView) findViewById(R.id.tv_bound);
		tb_pm_allow = (com.zcw.togglebutton.ToggleButton) findViewById(R.id.tb_pm_allow);
		rl_bound_gym = (RelativeLayout) findViewById(R.id.rl_bound_gym);
		tv_data = (TextView) findViewById(R.id.tv_data);
		rl_data = (RelativeLayout) findViewById(R.id.rl_data);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		v_bound_gym = findViewById(R.id.v_bound_gym);
		tv_coach = (TextView) findViewById(R.id.tv_coach);
		tb_pm_low = (com.zcw.togglebutton.ToggleButton) findViewById(R.id.tb_pm_low);
		tb_push_allow = (com.zcw.togglebutton.ToggleButton) findViewById(R.id.tb_push_allow);
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		// If the version name cannot be read, the exception is printed and setup continues with
		// the label as laid out.
		try {
			tv_app_version
					.setText("健身范" + PackageUtils.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		rl_login_out.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_black.setOnClickListener(this);
		tv_bound.setOnClickListener(this);
		rl_bound_gym.setOnClickListener(this);
		tv_data.setOnClickListener(this);
		rl_data.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		tv_coach.setOnClickListener(this);
		// Message switch: sends pm_allow as "1" (on) or "0" (off) through postInfo, with flag "1"
		// selecting that field.
		tb_pm_allow.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					flagon = "1";
				} else {
					flagon = "0";
				}
				postInfo(flagon, "1");
			}
		});
		// Low-data switch is kept only in ACache under "low", which setPhotoLow reads back;
		// nothing goes to the server.
		tb_pm_low.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					// 存储非wifi省流量
					ACache.get(getCacheDir()).put("low", "1");
				} else {
					// 存储正常
					ACache.get(getCacheDir()).put("low", "0");
				}
			}
		});
		// Push switch works like the message switch but posts push_allow, selected by flag "2".
		tb_push_allow.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					flagon = "1";
				} else {
					flagon = "0";
				}
				postInfo(flagon, "2");
			}
		});
		// Runs after every findViewById above, because setData writes to all of these views.
		setData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_coach:
			intentActivity(CoachActivity.class);
			break;
		case R.id.rl_setting: // 跳转到编辑信息
			Intent it1 = new Intent();
			it1.putExtra("flag", "1");
			intentActivity(PerfectInfoActivity.class, it1);
			break;
		case R.id.rl_bound_gym:
			Intent it = new Intent();
			// Passes the current gym_id; this row is visible only when setData found a non-empty
			// gym_id other than "0".
			it.putExtra("gymId", user.gym_id);
			// 是否是修改健身房
			it.putExtra("flag", "1");
			intentActivity(BoundGymActivity.class, it);
			break;
		case R.id.rl_black:
			intentActivity(BlackListActivity.class);
			break;
		case R.id.rl_data:
			// Clears ImageLoader's memory and disk caches, then measures the external cache
			// directory again; when external storage is not mounted, the text is the fixed "0.0M".
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			try {
				String cacheSize ="0.0M";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					cacheSize = DataCleanManager.getCacheSize(getExternalCacheDir());
				}
				tv_data.setText(cacheSize);
				// The toast still uses the size measured before clearing. For example, if temCache
				// held "12.5M", the toast reports 12.5M freed, and only then does temCache take
				// the new size.
				showTopToast(R.mipmap.ic_pop_ok, "缓存已清理", "为您清理出了" + temCache
						+ "的空间", 0, null);
				temCache = cacheSize;
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.rl_about:
			intentActivity(AboutActivity.class);
			break;
		// clearCache runs first and starts the login screen; the server logout and the QQ, WeChat
		// and Weibo account removals follow in this same click.
		case R.id.rl_login_out: // 退出登陆
			// 清除缓存
			clearCache();
			// 退出登陆
			UserApi userApi = new UserApi();
			userApi.logout();
			// 移除QQ和微信和微博的用户资料
			Tencent mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
			mTencent.logout(this);
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",
					false);
			api.unregisterApp();
			// 新浪的移除方法
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			weibo.removeAccount();
			break;

		default:
			break;
		}
	}

	/**
	 * 清除一些东西
	 */
	private void clearCache() {
		// 清除缓存
		ACache.get(getCacheDir()).clear();
		// 清除照片的内存
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// 清除仓库中的用户
		CommData.getInstance().clear();
		// 退出环信
		EMChatManager.getInstance().logout();
		// 旧版界面的登录状态
		AVUser.logOut();
		new FanUserInfoDaoImpl(this).delete();
		// Sets username and verifykey to empty strings rather than removing the keys.
		PreferencesUtils.putString(this, "username",
				"");
		PreferencesUtils.putString(this, "verifykey", "");
		// 退出登录之后关闭推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.disable();
		// CLEAR_TASK together with NEW_TASK removes every activity in the task, this one included,
		// so Back cannot return to signed-in screens.
		Intent it = new Intent(this, SelectLoginActivity.class);
		// 设置标记
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}

	/**
	 * Chooses where the user comes from, then refreshes every view from it, so it can run again on
	 * each broadcast.
	 */
	private void setData() {
		if (isBroad) {
			user = CommData.getInstance().getUser();
		} else {
			user = (User) ACache.get(getCacheDir()).getAsObject("user.local");
			if (user == null) {
				user = CommData.getInstance().getUser();
			}
		}
		// 展示头像
		IRequest.displayAvatar(iv_person, user.logo);
		tv_setting_name.setText(user.nick);
		// 如果有健身房的话显示健身房
		if (user.gym_id != null && !TextUtils.isEmpty(user.gym_id)
				&& !"0".equals(user.gym_id)) {
			// A gym counts as bound only when gym_id is non-empty and not "0"; otherwise both the
			// row and its divider are hidden.
			rl_bound_gym.setVisibility(View.VISIBLE);
			v_bound_gym.setVisibility(View.VISIBLE);
			tv_gym_name.setText(user.gym_name);
			tv_bound.setBackgroundResource(R.drawable.selector_disattention);
		} else {
			rl_bound_gym.setVisibility(View.GONE);
			v_bound_gym.setVisibility(View.GONE);
		}
		// 设置开关
		if ("1".equals(user.pm_allow)) {
			// Any pm_allow other than "1", null included, shows the switch off.
			tb_pm_allow.setToggleOn();
		} else {
			tb_pm_allow.setToggleOff();
		}
		// 计算缓存大小
		try {
			String cacheSize ="0.0M";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				cacheSize = DataCleanManager.getCacheSize(getExternalCacheDir());
			}
			// Seeds temCache, so the first clear-cache toast can report this size.
			temCache = cacheSize;
			tv_data.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 如果是未认证 状态下
		if ("0".equals(user.verify_type)) {
			// verify_type "0" keeps the badge clickable, leading to CoachActivity through onClick;
			// any other value shows the verified text and disables the click.
			tv_coach.setBackgroundResource(R.drawable.selector_attention);
			tv_coach.setText("去认证");
			tv_coach.setClickable(true);
		} else {
			tv_coach.setBackgroundResource(R.drawable.title_orange);
			tv_coach.setText("已认证");
			tv_coach.setClickable(false);
		}
		// 判断省流量是否被打开设置到达
		setPhotoLow();
		// 设置推送
		setPush();

	}

	/**
	 * 设置省流量
	 */
	private void setPhotoLow() {
		String lowString = ACache.get(getCacheDir())
				.getAsString("low");
		// Only the exact string "1" turns the switch on; a missing key or "0" leaves it off.
		if (lowString != null && !TextUtils.isEmpty(lowString)
				&& "1".equals(lowString)) {
			tb_pm_low.setToggleOn();
		} else {
			tb_pm_low.setToggleOff();
		}
	}

	/**
	 * 设置推送
	 */
	private void setPush() {
		// Same rule as pm_allow: only "1" is on.
		if ("1".equals(user.push_allow)) {
			tb_push_allow.setToggleOn();
		} else {
			tb_push_allow.setToggleOff();
		}
	}

	/**
	 * 提交数据
	 * 
	 * @param flagon 开关状态 "1" 或 "0"
	 * @param flag "1" 为私信开关, "2" 为推送开关
	 */
	private void postInfo(final String flagon, final String flag) {
		String url = "https://m.fitapp.example/index.php";
		RequestParams params = new RequestParams("user/update");
		// 开关状态
		if ("1".equals(flag)) {
			params.put("pm_allow", flagon);
		} else if ("2".equals(flag)) {
			params.put("push_allow", flagon);
		}

		IRequest.post(this, url, User.class, params, "update",
				new RequestJsonListener<User>() {
					@Override
					public void requestSuccess(boolean isSuccess, User result,
							String errorMessage) {
						if (isSuccess) {
							// The returned user replaces both the CommData user and the ACache
							// "user.local" copy, which setData reads on its next run.
							CommData.getInstance().setUser(result);
							ACache.get(getCacheDir()).put("user.local", result);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						// On a network error, the switch named by flag returns to its state before
						// the tap: a failed "1" turns it off, a failed "0" turns it on.
						ToggleButton tb = "1".equals(flag) ? tb_pm_allow : tb_push_allow;
						if ("1".equals(flagon)) {
							tb.setToggleOff();
						} else {
							tb.setToggleOn();
						}
					}
				});
	}

	/**
	 * 注销广播
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver, which initView calls.
		unregisterReceiver(mBroadcastReceiver);
	}

}
