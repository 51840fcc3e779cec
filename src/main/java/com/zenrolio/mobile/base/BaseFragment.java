/*
 * Base fragment offering title, back-button, empty and no-network layout helpers, plus a two-tab
 * pager, to subclasses. Most view helpers dereference the protected view field directly, so a
 * subclass must assign it, typically its inflated root, before calling them; only setTitle,
 * setTitleDrawableRight and showUnreadTv2 tolerate it being null. initTab wires two tab labels, an
 * indicator and a NoScrollViewpager. Tab clicks and page swipes both funnel into switchTab, which
 * notifies the listener, animates the indicator, moves the pager and sends a local broadcast.
 * currentIndex starts at 0, matching the first page.
 */
package com.zenrolio.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.widget.NoScrollViewpager;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.widget.pulltorefresh.ILoadingLayout;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.List;

public class BaseFragment extends Fragment implements BaseConfig, View.OnClickListener {


    /**
     * Screen width as DisplayUtil reports it, filled only once onViewCreated runs.
     */
    public int width;
    private List<ContentFragment> fragments;
    private TextView tab1Tv;
    private TextView tab2Tv;
    private TextView indicatorTv;
    private NoScrollViewpager viewPager;
    /**
     * Index of the selected tab; because it starts at 0, calling switchTab(0) before any change
     * does nothing.
     */
    private int currentIndex;
    /**
     * Set by initTab and may be null; with null, the tab labels get no click handler.
     */
    private OnTabChangedListener onTabChangedListener;
    private LinearLayout indicatorLl;
    private TextView unreadTvTab1;
    private TextView unreadTvTab2;

    public interface OnTabChangedListener {
        void onTabClick(int position);
    }

    /**
     * Root view that the helpers search; nothing in this class assigns it, so subclasses must.
     */
    protected View view;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        width = DisplayUtil.getScreenWidth(getActivity());
    }


    public void setTitle(String title) {
        // Skipped while view is unassigned; once it is set, the layout must contain tv_title.
        if (view != null) {
            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    public void initGoBack() {
        // todo 返回按钮的唯一id
        initGoBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so this action relies on
                // being clicked while it is attached.
                getActivity().finish();
            }
        });
    }

    public void initGoBack(View.OnClickListener listener) {
        // view must already be set; only a missing iv_back is tolerated.
        ImageView backIv = (ImageView) view.findViewById(R.id.iv_back);
        if (backIv != null) {
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(listener);
        }
    }

    public void initYue(View.OnClickListener listener) {
        // Same pattern for rl_yuelist, which is cast to RelativeLayout.
        RelativeLayout backIv = (RelativeLayout) view.findViewById(R.id.rl_yuelist);
        if (backIv != null) {
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(listener);
        }
    }

    /**
     * These four toggles need view set, and ll_empty or ll_no_network present in it.
     */
    public void hideEmptyLayout() {
        view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
    }

    public void showEmptyLayout() {
        view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
    }

    public void hideNoNetworkLayout() {
        view.findViewById(R.id.ll_no_network).setVisibility(View.GONE);
    }

    public void showNoNetworkLayout() {
        view.findViewById(R.id.ll_no_network).setVisibility(View.VISIBLE);
    }

    /**
     * Only attaches the listener to iv_refresh and leaves its visibility unchanged.
     */
    public void refresh(View.OnClickListener listener) {
        view.findViewById(R.id.iv_refresh).setOnClickListener(listener);
    }


    /**
     * Behaves the same as setTitle.
     */
    public void setTitleDrawableRight(String title) {
        if (view != null) {
            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    protected void initRightView(int resId, View.OnClickListener onClickListener) {
        ImageView rightIv = (ImageView) view.findViewById(R.id.iv_right);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setBackgroundResource(resId);
        rightIv.setOnClickListener(onClickListener);
    }

    public void intentActivity(Class cls, boolean needFinishCurrent) {
        startActivity(new Intent(getActivity(), cls));
        if (needFinishCurrent) {
            getActivity().finish();
        }
    }

    public void intentActivity(Class cls) {
        intentActivity(cls, false);
    }

    public void intentActivity(Class cls, Intent intent) {
        intentActivity(cls, intent, false);
    }

    public void intentActivity(Class cls, Intent intent, boolean needFinishCurrent) {
        // Uses getContext() where the other overload uses getActivity(); both need the fragment
        // attached, and the caller's extras are kept.
        intent.setClass(getContext(), cls);
        startActivity(intent);
        if (needFinishCurrent) {
            getActivity().finish();
        }
    }

    /**
     * 给PullToRefreshScrollView设置底部文字提示
     *
     * @param mPtrScrollView
     */
    public void initPullToRefreshScrollViewFooter(PullToRefreshScrollView mPtrScrollView) {
        // Sets the labels from string resources and the loading drawable from R.mipmap.no on the
        // proxy returned for (false, true).
        ILoadingLayout iLoadingLayoutBottom = mPtrScrollView.getLoadingLayoutProxy(
                false, true);
        iLoadingLayoutBottom.setPullLabel(getString(R.string.pull_to_load_more_pull_label));
        iLoadingLayoutBottom.setRefreshingLabel(getString(R.string.pull_to_load_more_refreshing_label));
        iLoadingLayoutBottom.setReleaseLabel(getString(R.string.pull_to_load_more_release_label));
        iLoadingLayoutBottom.setLoadingDrawable(getResources().getDrawable(R.mipmap.no));
    }

    public void initTab(final List<Fragment> fragments, String[] strings
            , boolean noScroll, OnTabChangedListener onTabChangedListener) {
        // Stored before the view lookups; switchTab calls it on every real tab change, swipes
        // included.
        this.onTabChangedListener = onTabChangedListener;
        tab1Tv = (TextView) view.findViewById(R.id.tv_tab1);
        tab2Tv = (TextView) view.findViewById(R.id.tv_tab2);
        indicatorTv = (TextView) view.findViewById(R.id.tv_bg);
        viewPager = (NoScrollViewpager) view.findViewById(R.id.viewpager);
        // Called before the null check below, so the layout must contain the viewpager id.
        viewPager.setNoScroll(noScroll);
        if (tab1Tv != null && tab2Tv != null && viewPager != null) {
            // strings needs at least two entries; only indices 0 and 1 are read, even when more
            // fragments are passed.
            tab1Tv.setText(strings[0]);
            tab2Tv.setText(strings[1]);
            // Without a listener the labels get no click handler, so only swiping changes tabs.
            if (onTabChangedListener != null) {
                tab1Tv.setOnClickListener(this);
                tab2Tv.setOnClickListener(this);
            }
            // Uses the child fragment manager because the pages live inside this fragment; pages
            // come straight from the passed list, so its order is the tab order.
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            };
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Also re-entered after tab clicks. For example, clicking tab 2 sets
                    // currentIndex to 1 and calls setCurrentItem(1); the resulting
                    // onPageSelected(1) finds the index unchanged and returns.
                    switchTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Any clicked id other than the two tabs falls back to index 0.
        int index = 0;
        switch (v.getId()) {
            case R.id.tv_tab1:
                index = 0;
                break;
            case R.id.tv_tab2:
                index = 1;
                break;
            default:
                break;
        }
        switchTab(index);
    }

    public void switchTab(int index) {
        // The guard skips repeat work and stops the feedback loop with onPageSelected.
        if (currentIndex != index) {
            if (onTabChangedListener != null) {
                onTabChangedListener.onTabClick(index);
            }
            // Updated before setCurrentItem so that the nested onPageSelected call already sees
            // the new index.
            currentIndex = index;
            startAnimation(index);
            viewPager.setCurrentItem(index);
            // Sent on each actual tab change and delivered only to local receivers in this process
            // that registered for this action.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                    new Intent("broadcast.close.message.delete.items"));
        }
    }

    private void startAnimation(int index) {
        // The indicator slides 85 dp, converted by DisplayUtil, between its two positions.
        int distance = DisplayUtil.dip2px(getActivity(), 85);
        TranslateAnimation animation = null;
        switch (index) {
            case 0:
                // Index 0 slides from +distance back to the start, index 1 slides from the start
                // to +distance, and other indices get no animation.
                animation = new TranslateAnimation(distance, 0, 0, 0);
                break;
            case 1:
                animation = new TranslateAnimation(0, distance, 0, 0);
                break;
            default:
                break;
        }
        if (animation != null) {
            animation.setDuration(200);
            // fillAfter holds the indicator at its end offset after the 200 ms run, since a view
            // animation does not move the view's layout position.
            animation.setFillAfter(true);
            indicatorTv.startAnimation(animation);
        }
    }

    private void resetTab(int index) {
        tab1Tv.setBackgroundResource(0);
        tab2Tv.setBackgroundResource(0);
        switch (index) {
            case 0:
                tab1Tv.setBackgroundResource(R.drawable.title_orange);
                break;
            case 1:
                tab2Tv.setBackgroundResource(R.drawable.title_orange);
                break;
            default:
                break;
        }
    }


    /**
     * 判断是否已经登录
     *
     * @return
     */
    public boolean isLogin() {
        boolean isLogin = true;
        // Both null and empty ids count as logged out; the toast goes through the host, so the
        // host must be a BaseActivity or the cast throws.
        if (TextUtils.isEmpty(CommData.getInstance().getMyId())) {
            ((BaseActivity) getActivity()).showTopToast(R.mipmap.ic_pop_error, "\u6ca1\u6709\u767b\u5f55", "", 0, null);
            isLogin = false;
        }
        return isLogin;
    }

    public void showUnreadTv1(boolean showUnread){
        // The lookup is cached on first use, so view must be set before the first call.
        if (unreadTvTab1 == null) {
            unreadTvTab1 = (TextView) view.findViewById(R.id.tv_tab1_unread);
        }
        if (showUnread) {
            unreadTvTab1.setVisibility(View.VISIBLE);
        } else {
            unreadTvTab1.setVisibility(View.GONE);
        }

    }

    public void showUnreadTv2(boolean showUnread){
        // Unlike the tab-1 variant, calls made before view is set are ignored.
        if (view != null) {
            if (unreadTvTab2 == null) {
                unreadTvTab2 = (TextView) view.findViewById(R.id.tv_tab2_unread);
            }
            if (showUnread) {
                unreadTvTab2.setVisibility(View.VISIBLE);
            } else {
                unreadTvTab2.setVisibility(View.GONE);
            }
        }

    }
}
