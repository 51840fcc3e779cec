/*
 * Lists activities for the id kept in ACache, paged through UserApi.getActive in a pull-to-refresh
 * list. getActive installs a fresh UserApi with its data listener and the refresh listener, then
 * requests currentPage. Pull-down reloads page 0 and pull-up asks for the next page. A row click
 * opens InviteInfoActivity with a NearbyUser built from the row.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.invite.activity.InviteInfoActivity;
import com.zenrolio.mobile.invite.bean.NearbyUser;
import com.zenrolio.mobile.my.adapter.ActiveAdapter;
import com.zenrolio.mobile.my.bean.ActiveBean;
import com.zenrolio.mobile.my.bean.Creator;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ActiveActivity extends BaseActivity {

	private ActiveAdapter adapter;
	private UserApi api;
	private String id;

	protected PullToRefreshRecyclerView recyclerView;

	private List<ActiveBean> activeBeans = new ArrayList<ActiveBean>();
	private int currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follower);
		setTitle("我的活动");
		initGoBack();
		init();
	}

	private void init() {
		api = new UserApi();
		// The id is read once from the cache dir under the key id and reused by every page
		// request.
		id = ACache.get(getCacheDir()).getAsString("id");

		recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.lv_guanzhu);
		recyclerView.getRefreshableView().setLayoutManager(
				new LinearLayoutManager(this));

		adapter = new ActiveAdapter(this, activeBeans);
		recyclerView.getRefreshableView().setAdapter(adapter);
		adapter.setOnItemClickListener(new ActiveAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(String yueId, Creator creator,
					boolean expired, String yuetype) {
				Intent intent = new Intent();
				NearbyUser nearbyUser = new NearbyUser(creator, yueId, yuetype);
				intent.putExtra("invite.bean", nearbyUser);
				// An expired row passes 2 and any other row passes 1; for example, expired true
				// gives flag.invite the value 2.
				intent.putExtra("flag.invite", expired ? 2 : 1);
				intentActivity(InviteInfoActivity.class, intent);
			}

		});
		getActive();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first display sends page 0 from both
		// init and here. Every resume also drops pages that were appended.
		currentPage = 0;
		getActive();
	}

	private void getActive() {
		// A new UserApi replaces the field on each call. The refresh callbacks read the field, so
		// they use the instance that carries the listener set just below.
		api = new UserApi();
		api.setOnActiveListener(new OnDataListener<List<ActiveBean>>() {
			@Override
			public void onData(boolean isSuccess,
					final List<ActiveBean> activeBean, int errorCode,
					String errorReason) {
				// A successful page 0 replaces the list; a successful later page appends.
				if (isSuccess && currentPage == 0) {
					activeBeans.clear();
					activeBeans.addAll(activeBean);
				} else if (isSuccess) {
					activeBeans.addAll(activeBean);
				}

				// The adapter is notified and the refresh indicator stopped after both success and
				// failure. A failed later page leaves currentPage where pull-up moved it.
				adapter.notifyDataSetChanged();
				recyclerView.onRefreshComplete();
			}

			@Override
			public void onError(String code) {
				recyclerView.onRefreshComplete();
			}
		});
		api.getActive(id, currentPage);
		recyclerView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						currentPage = 0;
						api.getActive(id, currentPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						// Example: with pages 0 and 1 shown, pull-up sets currentPage to 2, and
						// the reply is appended because the page is not 0.
						currentPage++;
						api.getActive(id, currentPage);
					}
				});
	}

}
