package com.zenrolio.mobile.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.widget.ChangeColorWithText;
import com.zenrolio.mobile.comm.widget.NoScrollViewpager;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

import code.qiao.com.tipsview.TipsView;
import me.tangke.slidemenu.SlideMenu;

/**
 * 主界面基类：侧滑菜单、底部四个标签和不可滑动的ViewPager。子类在setSlideMenu/setIndicators/setViewPager中
 * 给各字段赋值，然后调用initParams。
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    /** 约 tab: its fragment starts location while shown and stops it when left. */
    private static final int TAB_LOCAL = 1;
    /** 我的 tab: its fragment reloads the user's data when shown. */
    private static final int TAB_USER = 3;

    protected SlideMenu slideMenu;
    protected View slideLeft, slideContent, slideRight;
    protected ArrayList<ChangeColorWithText> indicators;
    protected NoScrollViewpager viewPager;
    protected ArrayList<BaseFragment> fragments;
    /** 私信未读数 */
    public TipsView tip;
    private int currentIndex = -1;
    // 约和我的两个页面都设置监听，所以每个都保留
    private final List<OnTabChangedListener> onTabChangedListeners = new ArrayList<>();
    private final List<BroadcastReceiver> localReceivers = new ArrayList<>();

    public interface OnTabChangedListener {
        void onStartLocal();

        void onStopLocal();

        void onUserInfo();
    }

    protected abstract void setSlideMenu();

    protected abstract void setIndicators();

    protected abstract void setViewPager();

    public void initParams() {
        setSlideMenu();
        slideMenu.setPrimaryMenu(slideLeft);
        slideMenu.setSecondaryMenu(slideRight);
        slideMenu.setContent(slideContent);
        setIndicators();
        for (int i = 0; i < indicators.size(); i++) {
            final int index = i;
            indicators.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }
        setViewPager();
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        tip = (TipsView) slideContent.findViewById(R.id.tip);
        switchTab(0);
    }

    public void switchTab(int index) {
        if (index == currentIndex) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setIconAlpha(i == index ? 1 : 0);
        }
        viewPager.setCurrentItem(index, false);
        for (OnTabChangedListener listener : onTabChangedListeners) {
            if (index == TAB_LOCAL) {
                listener.onStartLocal();
            } else if (currentIndex == TAB_LOCAL) {
                listener.onStopLocal();
            }
            if (index == TAB_USER) {
                listener.onUserInfo();
            }
        }
        currentIndex = index;
        showUnreadMsg();
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        onTabChangedListeners.add(onTabChangedListener);
    }

    /**
     * 显示私信未读数，并通知消息页的私信标签
     */
    public void showUnreadMsg() {
        int count = EMChatManager.getInstance().getUnreadMsgsCount();
        tip.setCount(count);
        Intent intent = new Intent("broadcast.notification");
        intent.putExtra("msg.type", "chat.msg");
        intent.putExtra("msg.count", count);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void registerLocalBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        localReceivers.add(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        showUnreadMsg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BroadcastReceiver receiver : localReceivers) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }
}
