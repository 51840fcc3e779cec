/*
 * Shows a two-tab team screen on a ViewPager, with a header button that opens a dialog for
 * creating a team. onCreate reads the first locally stored FanUser record and caches its gym id,
 * verify key and two creation-permission flags, then wires the pager, the tab strip and the header
 * clicks. showDialog re-reads that record through getLocal before it offers the choices, so the
 * permission checks use the values stored at click time. Leaving the screen with back needs two
 * presses within two seconds.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVUser;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.fragment.ALLTeamFragment;
import com.zenrolio.mobile.fragment.TeamFragment;
import com.zenrolio.mobile.utils.PSConfig;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.view.SwitchDialog;
import com.zenrolio.mobile.widget.PagerSlidingTabStrip;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class TeamActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager mPager;
	private MainAdapter mAdapter;
	private PagerSlidingTabStrip mSlidingTab;

	/**
	 * Time of the previous back press in milliseconds; starting at zero makes the first press show
	 * the toast instead of leaving.
	 */
	private long mLastClickBackTime = 0;

	TextView mCenterTv, right_tv;

	RequestQueue queue;
	FanUserInfoDaoImpl fanUserInfoDaoImpl = null;

	FanUser fanuser;
	String gymr_id = "", verifykey;
	/**
	 * Creation permission flags copied from the stored user; a value of zero makes showDialog
	 * refuse that kind of team with a toast.
	 */
	int allow_create_gym_group, allow_create_city_group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		queue = Volley.newRequestQueue(this);
		fanUserInfoDaoImpl = new FanUserInfoDaoImpl(this);
		List<FanUser> fanusers = fanUserInfoDaoImpl.find();
		// Needs at least one stored user record, since get(0) on an empty list throws.
		fanuser = fanusers.get(0);
		gymr_id = fanuser.getGym_id();
		verifykey = fanuser.getVerifykey();
		allow_create_gym_group = fanuser.getAllow_create_gym_group();
		allow_create_city_group = fanuser.getAllow_create_city_group();
		PSConfig.getInstance(this).setAppFirstStart(false);

		mSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
		mCenterTv = (TextView) findViewById(R.id.center_tv);
		mCenterTv.setVisibility(View.VISIBLE);
		mCenterTv.setText("战队");
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		
		// Puts the add-team icon above the text of the right header button.
		right_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.addteam), null, null);
		
		right_tv.setOnClickListener(this);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		ArrayList<Fragment> fragmentArray = new ArrayList<Fragment>();
		
		
		// Order matters: index 0 (TeamFragment) gets the first entry of MainAdapter.TITLES and
		// index 1 (ALLTeamFragment) gets the second.
		fragmentArray.add(new TeamFragment());
		fragmentArray.add(new ALLTeamFragment());
		
		
		mAdapter = new MainAdapter(getSupportFragmentManager(), fragmentArray);

		mPager.setAdapter(mAdapter);

		mSlidingTab.setViewPager(mPager);
		mPager.setCurrentItem(0);

		findViewById(R.id.message_ib).setOnClickListener(this);
		findViewById(R.id.profile_head_iv).setOnClickListener(this);

	

	}

	/**
	 * 程序监听返回按钮
	 */
	@Override
	public void onBackPressed() {
		// Example: presses at 10000 and 11500 ms differ by 1500 < 2000, so the second press exits;
		// presses at 10000 and 12500 differ by 2500, so the toast shows again.
		long nowTime = System.currentTimeMillis();
		if (nowTime - mLastClickBackTime < 2000) {
			super.onBackPressed();
		} else {
			ToastUtil.show(this, "再按一次退出应用");
		}
		// Updated on every press, so after a slow press a third press within two seconds of the
		// second still exits.
		mLastClickBackTime = nowTime;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_head_iv:
			Intent intent = new Intent(this, MeActivity.class);
			Log.d("option", AVUser.getCurrentUser().getObjectId()
					+ "====--UserId--");
			startActivity(intent);
			break;
		case R.id.message_ib:
			startActivity(new Intent(this, MessageDetailsActivity.class));

			break;
		case R.id.right_tv:
			showDialog();
			break;
		}
	}

	/**
	 * Repeats the read done in onCreate and refreshes all four cached fields, so permission
	 * changes stored after the screen opened are seen by the dialog.
	 */
	private void getLocal() {
		fanUserInfoDaoImpl = new FanUserInfoDaoImpl(this);
		fanuser = fanUserInfoDaoImpl.find().get(0);
		gymr_id = fanuser.getGym_id();
		verifykey = fanuser.getVerifykey();
		allow_create_gym_group = fanuser.getAllow_create_gym_group();
		allow_create_city_group = fanuser.getAllow_create_city_group();
	}

	/**
	 * Serves pages from the given fragment list and titles from TITLES; getPageTitle indexes
	 * TITLES directly, so the list must hold no more than two fragments.
	 */
	private static class MainAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentArray;
		private static final String[] TITLES = { "本馆", "苏州" };

		public MainAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentArray) {
			super(fm);
			this.fragmentArray = fragmentArray;
		}

		public MainAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentArray.get(position);
		}

		@Override
		public int getCount() {
			return fragmentArray.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}

	/**
	 * Dialog rows map as follows: row 0 is checked against allow_create_gym_group and sends
	 * loc_type "1", and row 1 is checked against allow_create_city_group and sends loc_type "2".
	 */
	private void showDialog() {
		getLocal();
		List<String> list = new ArrayList<String>();
		list.add("本馆");
		list.add("同城");
		final SwitchDialog dialog = new SwitchDialog(this, list);
		Window win = dialog.getWindow();
		// Removing the decor padding and setting MATCH_PARENT width makes the dialog span the full
		// screen width.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		dialog.show();
		dialog.setmOnCancelClickListener(new SwitchDialog.OnCancelClickListener() {
			@Override
			public void onCancel() {
				dialog.dismiss();

			}

		});
		dialog.setmOnListItemClickListener(new SwitchDialog.OnListItemClickListener() {
			@Override
			public void onListItem(int position) {
				if (position==1) {
					if (allow_create_city_group==0) {
						ToastUtil.show(TeamActivity.this, "无权创建或创建已满");
					}else {
						startActivity(new Intent(TeamActivity.this,CreateTeamTipActivity.class).putExtra("loc_type", "2"));
					}
				}
				if (position == 0) {
					
					if (allow_create_gym_group==0) {
						ToastUtil.show(TeamActivity.this, "无权创建或创建已满");
					}else {
						startActivity(new Intent(TeamActivity.this,
								CreateTeamTipActivity.class).putExtra("loc_type", "1"));
					}
				}
				// Runs for every row, so the dialog closes whether creation was refused or
				// started.
				dialog.dismiss();
			}
		});

	}
}
