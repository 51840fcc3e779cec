package com.zenrolio.mobile.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.dynamic.adapter.MuseumDynamicAdapter;
import com.zenrolio.mobile.dynamic.adapter.RecommendUserAdapter;
import com.zenrolio.mobile.dynamic.bean.UserInfo;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

/**
 * 健身圈的内容页: 动态列表(R.id.recyclerView), 接口, 以及离开页面时打开的动态/用户,
 * 回来时按 broadcast.refresh.dynamic.status 更新它们.
 */
public abstract class ContentFragment extends BaseFragment {

    protected MuseumDynamicAdapter adapter;
    protected RecommendUserAdapter userAdapter;
    protected PullToRefreshRecyclerView recyclerView;
    protected DynamicApi api;
    /**
     * 上次刷新时间的缓存 key
     */
    protected String type;
    protected User currentUser;
    protected Dynamic currentDynamic;
    protected BroadcastReceiver currentDynamicReceiver;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        api = new DynamicApi();
        recyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.recyclerView);
        String lastRefresh = ACache.get(getActivity()).getAsString(type);
        if (lastRefresh != null) {
            recyclerView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(lastRefresh);
        }
    }

    /**
     * 删除动态后("r")删掉 currentDynamic; 详情页("dynamic")和用户页("user.local")返回时同步点赞和关注状态
     */
    protected void registerBroadcastReceiver() {
        currentDynamicReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra("r") != null) {
                    deleteDynamic(currentDynamic);
                    currentDynamic = null;
                    return;
                }
                Dynamic dynamic = (Dynamic) intent.getSerializableExtra("dynamic");
                if (dynamic != null && currentDynamic != null && dynamic.post_id.equals(currentDynamic.post_id)) {
                    if (dynamic.liked != null && !dynamic.liked.equals(currentDynamic.liked)) {
                        currentDynamic.likes = String.valueOf(Integer.valueOf(currentDynamic.likes)
                                + ("1".equals(dynamic.liked) ? 1 : -1));
                        currentDynamic.liked = dynamic.liked;
                    }
                    if (dynamic.author != null && currentDynamic.author != null) {
                        currentDynamic.author.isfollowed = dynamic.author.isfollowed;
                    }
                }
                UserInfo userInfo = (UserInfo) intent.getSerializableExtra("user.local");
                if (userInfo != null) {
                    if (currentDynamic != null && currentDynamic.author != null
                            && userInfo.user_id.equals(currentDynamic.author.user_id)) {
                        currentDynamic.author.isfollowed = userInfo.isfollowed;
                    }
                    if (currentUser != null && userInfo.user_id.equals(currentUser.user_id)) {
                        currentUser.isfollowed = userInfo.isfollowed;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (userAdapter != null) {
                    userAdapter.notifyDataSetChanged();
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(currentDynamicReceiver,
                new IntentFilter(BROADCAST_REFRESH_DYNAMIC_STATUS));
    }

    /**
     * 删除动态后更新列表
     */
    public abstract void deleteDynamic(Dynamic dynamic);
}
