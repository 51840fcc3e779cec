/*
 * Builds the dynamics screen. It reads the first stored user and keeps that user's gym id and key,
 * then fills a swipeable pager with one or two feed fragments, with tabs drawn by
 * PagerSlidingTabStrip. A non-null gym id gives a local tab followed by a nationwide tab, and a
 * null one gives only the nationwide tab. The header buttons open the message and profile screens.
 * The back key must be pressed twice within two seconds to leave. The Volley queue made in
 * onCreate is stopped in onDestroy.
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
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVUser;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.fragment.AllDynamicFragment;
import com.zenrolio.mobile.fragment.DynamicFragment;
import com.zenrolio.mobile.utils.PSConfig;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.widget.PagerSlidingTabStrip;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Owns the fragment list built in onCreate; the pager asks it for each page and its tab title.
     */
    private MainAdapter mAdapter;
    private PagerSlidingTabStrip mSlidingTab;
    TextView mCenterTv;
    /**
     * 获取当前用户
     */
    FanUserInfoDaoImpl fanUserInfoDaoImpl = null;
    RequestQueue queue;
    FanUser fanuser;

    /**
     * Overwritten with the stored user's gym id in onCreate; only a null id drops the local tab.
     */
    String gymr_id = "";
    String verifykey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);

        queue = Volley.newRequestQueue(this);
        fanUserInfoDaoImpl = new FanUserInfoDaoImpl(this);
        // Takes the first stored user with get(0), so at least one user row must exist before this
        // screen opens; an empty list throws here.
        List<FanUser> fanusers = fanUserInfoDaoImpl.find();
        fanuser = fanusers.get(0);
        gymr_id = fanuser.getGym_id();
        verifykey = fanuser.getVerifykey();

        PSConfig.getInstance(this).setAppFirstStart(false);
        mSlidingTab = (PagerSlidingTabStrip)
                findViewById(R.id.sliding_tab);

        mCenterTv = (TextView) findViewById(R.id.center_tv);
        mCenterTv.setVisibility(View.VISIBLE);
        mCenterTv.setText("动 态");
        mPager = (ViewPager) findViewById(R.id.pager);
        //存储不同的fragment,具体的fragment内容在fragmentpageAdapter中
        ArrayList<Fragment> fragmentArray = new ArrayList<Fragment>();
        // The list order fixes the tab order, and position 0 is the page that setCurrentItem(0)
        // shows first.
        if (gymr_id != null) {
            fragmentArray.add(new DynamicFragment());
            fragmentArray.add(new AllDynamicFragment());
        } else {
            fragmentArray.add(new AllDynamicFragment());
        }
        // The adapter keeps this list by reference and serves its pages in list order.
        mAdapter = new MainAdapter(getSupportFragmentManager(), fragmentArray);
        mPager.setAdapter(mAdapter);
        mSlidingTab.setViewPager(mPager);
        mPager.setCurrentItem(0);

        findViewById(R.id.message_ib).setOnClickListener(this);
        findViewById(R.id.profile_head_iv).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Time of the previous back press in milliseconds; the starting 0 makes the first press always
     * show the toast.
     */
    private long mLastClickBackTime = 0;

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        // Example: presses at 10000 and 11500 ms differ by 1500, so the second press exits;
        // presses at 10000 and 12000 differ by exactly 2000 and only show the toast again.
        if (nowTime - mLastClickBackTime < 2 * 1000) {
            super.onBackPressed();
        } else {
            ToastUtil.show(this, "再按一次退出应用");
        }
        // Updated on every press, whether or not it exits, so each toast starts a new two-second
        // window.
        mLastClickBackTime = nowTime;
    }

    /**
     * Serves the fragments in list order. Each tab's title is picked from TITLES by the type of
     * fragment at that position.
     */
    private static class MainAdapter extends FragmentPagerAdapter {
        /**
         * Index 0 titles any fragment other than AllDynamicFragment and index 1 titles
         * AllDynamicFragment, so the single-tab list shows only the index 1 title.
         */
        private static final String[] TITLES = {
                "本馆",
                "全国"
        };


        private ArrayList<Fragment> fragmentArray;

        /**
         * Stores the caller's list itself, so getItem and getCount read whatever that list holds.
         */
        public MainAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArray) {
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
            return fragmentArray.get(position) instanceof AllDynamicFragment ? TITLES[1] : TITLES[0];
        }
    }

    private ViewPager mPager;

    @Override
    public void onClick(View v) {
        // Only the two header views registered in onCreate are routed here; any other id falls
        // through the switch and does nothing.
        switch (v.getId()) {
            case R.id.message_ib: {
                Intent intent = new Intent(this, MessageDetailsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.profile_head_iv: {
                Intent intent = new Intent(this, MeActivity.class);
                // Logs the object id of AVUser's current user before the profile screen is opened.
                Log.d("option", AVUser.getCurrentUser().getObjectId() + "====--UserId--");
                startActivity(intent);
                break;
            }

        }

    }

}
