/*
 * Ties a pull-to-refresh list to GymApi paging. currentPage is the last page requested: pull-down
 * resets it to 0 and pull-up bumps it before asking. The shared listener then replaces or appends
 * by that value, and on failure it rolls the value back so the next pull-up asks for the same page
 * again. Adapter row 0 is the search row, so gym i shows at position i + 1.
 */
package com.zenrolio.mobile.gym.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.GymApi;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.gym.adapter.NearbyGymAdapter;
import com.zenrolio.mobile.my.activity.SearchActivity;
import com.zenrolio.mobile.my.bean.Gym;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近健身馆: gyms near the last known position (ACache "latitude"/"longitude", "0.0" when
 * missing, as in RecommendFragment), a page at a time. The search row opens the gym search, a gym
 * opens its page.
 */
public class NearbyGymActivity extends BaseActivity {
    private PullToRefreshRecyclerView recyclerView;
    private List<Gym> gyms = new ArrayList<>();
    private NearbyGymAdapter adapter;
    private GymApi api;
    private String latitude, longitude;
    /**
     * Page 0 replaces the list; later pages append to it.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_gym);
        setTitle(getString(R.string.nearby_gym));
        initGoBack();
        latitude = ACache.get(this).getAsString("latitude");
        longitude = ACache.get(this).getAsString("longitude");
        // If either coordinate is missing, both are reset. Either way the strings must parse as
        // doubles when the search row is tapped.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            latitude = "0.0";
            longitude = "0.0";
        }
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        adapter = new NearbyGymAdapter(this, gyms);
        recyclerView.getRefreshableView().setAdapter(adapter);
        adapter.setOnItemClickListener(new NearbyGymAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                if (position == 0) {
                    intent.putExtra("lat", Double.parseDouble(latitude));
                    intent.putExtra("lng", Double.parseDouble(longitude));
                    intent.putExtra("flag", "2");
                    intentActivity(SearchActivity.class, intent);
                } else {
                    // Offset by one because row 0 is the search row.
                    intent.putExtra("gym/view", gyms.get(position - 1));
                    intentActivity(GymInfoActivity.class, intent);
                }
            }
        });

        api = new GymApi();
        api.setOnNearbyGymListener(new OnListListener<Gym>() {
            @Override
            public void onList(boolean isSuccess, List<Gym> data, int flag, String r) {
                if (isSuccess) {
                    if (currentPage == 0) {
                        gyms.clear();
                    }
                    gyms.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    // For example, a failed pull-up for page 3 sets currentPage back to 2, and the
                    // next pull-up requests 3 again. Page 0 never goes negative.
                    if (currentPage > 0) {
                        currentPage--;
                    }
                    showTopToast(R.mipmap.ic_pop_error, null, r, 0, null);
                }
                // Called on every outcome so the refresh indicator always stops.
                recyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String msg) {
                if (currentPage > 0) {
                    currentPage--;
                }
                showTopToast(R.mipmap.ic_pop_error, null, msg, 0, null);
                recyclerView.onRefreshComplete();
            }
        });
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage = 0;
                api.getNearbyGym(latitude, longitude, currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage++;
                api.getNearbyGym(latitude, longitude, currentPage);
            }
        });
        // The first load is page 0, so its result replaces the empty list.
        api.getNearbyGym(latitude, longitude, currentPage);
    }
}
