/*
 * Shows one of two user lists, the accounts being followed or the followers, for the current user
 * or for the user given in the "other_uid" extra. The "flag" extra chooses which list. initView
 * reads the extras and the stored login key, wires the pull-to-refresh list, and fires the first
 * load. Pulling the list fires the same load again. loadData sends a Volley GET built by dataUrl,
 * and its callback replaces followerBeans and notifies FollowerAdapter, which renders straight
 * from that shared list. Tapping a row opens MeActivity for that user.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.FollowerBean;
import com.zenrolio.mobile.bean.FollowerResponse;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.utils.JsonUtils;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FollowerActivity extends BaseActivity {
	private PullToRefreshListView lv_guanzhu;
	private FollowerAdapter followerAdapter;
	/**
	 * Shared by the response callback, the row click handler and the adapter. It is replaced as a
	 * whole on a successful response and never appended to.
	 */
	private ArrayList<FollowerBean> followerBeans = new ArrayList<FollowerBean>();
	/**
	 * Taken from the first FanUser record in the local store and appended to every request URL.
	 */
	String verifykey;
	String other_uid;
	RequestQueue queue;
	/**
	 * "0" selects the following list and "1" the follower list; any other value loads nothing and
	 * sets no title.
	 */
	String flag;
	FanUser fanuser;
	FanUserInfoDaoImpl fanUserInfoDaoImpl = null;

	@Override
	protected int getContentViewResId() {
		return R.layout.follower_activity_layout;
	}

	@Override
	protected void initView(View contentView) {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		other_uid = intent.getStringExtra("other_uid");

		initLeftTv("", getResources().getDrawable(R.drawable.btn_back));
		fanUserInfoDaoImpl = new FanUserInfoDaoImpl(this);
		// get(0) takes the first stored user record, so at least one record must exist before this
		// screen opens.
		fanuser = (FanUser) fanUserInfoDaoImpl.find().get(0);
		this.verifykey = fanuser.getVerifykey();
		queue = Volley.newRequestQueue(this);
		lv_guanzhu = (PullToRefreshListView) findViewById(R.id.lv_guanzhu);
		followerAdapter = new FollowerAdapter();
		lv_guanzhu.setAdapter(followerAdapter);
		lv_guanzhu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes position 0
				String other_id = followerBeans.get(position - 1).user_id;
				// Row data is read from followerBeans, not from the adapter, whose getItem returns
				// null.
				Intent intent = new Intent(FollowerActivity.this,
						MeActivity.class);
				intent.putExtra("other_uid", other_id);
				intent.putExtra("flag", "1");
				startActivity(intent);
			}
		});

		lv_guanzhu
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Each pull reloads the whole list for the same flag, so a refresh
						// replaces the rows rather than adding a page.
						Log.d("option", "onRefresh");
						
						if (flag.equals("0")) {// 我关注的用户列表
							loadData(Url.FOLLOWING);
						} else if (flag.equals("1")) {// 我的粉丝列表
							loadData(Url.FOLLOWER);
						}
					}
				});

		if (flag.equals("0")) {// 我关注的用户列表
			loadData(Url.FOLLOWING);
			initCenter("关注", null);
		} else if (flag.equals("1")) {// 我的粉丝列表
			loadData(Url.FOLLOWER);
			initCenter("粉丝", null);
		}
	}

	/**
	 * The parameters are appended with a leading '&', so the base URL must already carry a query
	 * part. With url "base?a=1", other_uid "42" and verifykey "k", the result is
	 * "base?a=1&user_id=42&verifykey=k". Without other_uid, the user_id part is left out.
	 */
	private String dataUrl(String url) {
		if (other_uid != null) {
			return url + "&user_id=" + other_uid + "&verifykey=" + verifykey;
		} else {
			return url + "&verifykey=" + verifykey;
		}
	}

	private void loadData(String url) {
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				dataUrl(url), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Called before parsing so the pull header closes even when the result
						// code is not "1".
						lv_guanzhu.onRefreshComplete();
						Log.e("option", response);
						FollowerResponse follower = JsonUtils
								.parseFollowerResponse(FollowerActivity.this,
										response);
						// Any result other than "1" keeps the rows already shown, and
						// notifyDataSetChanged still runs afterwards.
						if (follower.result.equals("1")) {
							followerBeans.clear();
							followerBeans.addAll(follower.followerBeans);
						}
						followerAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Ends the refresh on failure too; otherwise the header would stay in its
						// loading state.
						lv_guanzhu.onRefreshComplete();
						ToastUtil.show(FollowerActivity.this, "获取动态列表失败，请重试");
						Log.e("option", error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				return map;
			}
		};

		queue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// queue is null if the activity is destroyed before initView created it; stop() halts the
		// queue's dispatcher threads.
		if (queue != null) {
			queue.stop();
		}
	}

	class FollowerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count tracks followerBeans directly, so every change to that list must be
			// followed by notifyDataSetChanged.
			return followerBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder = null;
			FollowerBean item = followerBeans.get(position);

			// Recycled rows reuse the ViewHolder stored in the tag, which skips inflation and
			// findViewById.
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(FollowerActivity.this)
						.inflate(R.layout.follower_item, null);
				contentView.setTag(holder);
				holder.me_header_iv = (ImageView) contentView
						.findViewById(R.id.me_header_iv);
				holder.tv_name = (TextView) contentView
						.findViewById(R.id.tv_name);
				holder.tv_follow = (TextView) contentView
						.findViewById(R.id.tv_follow);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			holder.tv_name.setText(item.nick);

			ImageLoader.getInstance().displayImage(item.logo,
					holder.me_header_iv, mContentOptions);
			// Only an isfollowed of 0 shows the follow prompt; every other value shows the
			// already-followed label.
			if (item.isfollowed == 0) {
				holder.tv_follow.setText("+ 关注");
			} else {
				holder.tv_follow.setText("已关注");
			}
			return contentView;
		}

		class ViewHolder {
			ImageView me_header_iv;
			TextView tv_name;
			TextView tv_follow;
		}
	}

}
