/*
 * Shows a three-page swipe guide and then opens MainActivity. initView inflates one view per page,
 * collects them in mViews and hands that list to MyPagerAdapter, which adds and removes the same
 * three view objects as the pager needs them. Only the third page has a button, and its click is
 * the way out of the guide.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.home.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */

public class GuiDeActivity extends BaseActivity implements View.OnClickListener {
	// 声明控件
	private ViewPager mPager;
	private List<View> mViews = new ArrayList<View>();
	private Button mGotoMain;

	@Override
	public void onClick(View paramView) {
		// finish() removes the guide from the back stack, so Back in MainActivity does not return
		// here.
		startActivity(new Intent(GuiDeActivity.this, MainActivity.class));
		finish();
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initView(View contentView) {
		View mOneView = getLayoutInflater().inflate(R.layout.activity_guide_one,
				null);
		View mTwoView = getLayoutInflater().inflate(R.layout.activity_guide_two,
				null);
		View mThreeView = getLayoutInflater().inflate(
				R.layout.activity_guide_three, null);
		mGotoMain = (Button) mThreeView.findViewById(R.id.btn_gotoMain);
		mGotoMain.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.guide_pager);
		// Replaces the list from the field initializer; the adapter keeps this new list.
		mViews = new ArrayList<View>();
		mViews.add(mOneView);
		mViews.add(mTwoView);
		mViews.add(mThreeView);
		MyPagerAdapter mAdapter = new MyPagerAdapter(mViews);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
	}

	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> paramList) {
			mListViews = paramList;
		}

		public void destroyItem(View paramView, int paramInt,
				Object paramObject) {
			((ViewPager) paramView).removeView((View) mListViews
					.get(paramInt));
		}

		public void finishUpdate(View paramView) {
		}

		public int getCount() {
			return mListViews.size();
		}

		/**
		 * The page's view object itself serves as the page key, which is why isViewFromObject can
		 * compare by identity.
		 */
		public Object instantiateItem(View paramView, int paramInt) {
			((ViewPager) paramView).addView(
					(View) mListViews.get(paramInt), 0);
			return mListViews.get(paramInt);
		}

		public boolean isViewFromObject(View paramView,
				Object paramObject) {
			return paramView == paramObject;
		}

		public void restoreState(Parcelable paramParcelable,
				ClassLoader paramClassLoader) {
		}

		/**
		 * No state is saved and restoreState ignores its input, so pages always come from
		 * mListViews.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View paramView) {
		}
	}
}
