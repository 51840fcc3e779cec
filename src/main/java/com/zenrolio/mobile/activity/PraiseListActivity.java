/*
 * Lists the users who liked one post, named by the intent's "id" and sent with its "verifykey".
 * initView builds the Volley queue and an adapter over FanUser rows; initData needs both, posts
 * the id to the like-list endpoint, sets the title to the returned count and appends each returned
 * item to the list already handed to the adapter. Tapping a row's user area opens MeActivity for
 * that row's user id with flag "1". onDestroy stops the queue.
 */
package com.zenrolio.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.adapter.BaseAbsAdapter;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private PraiseAdapter mAdapter;
	String dynamicId;
	String verifykey;
	RequestQueue queue;

	/**
	 * Replaced with a fresh list at the start of initData, and that new list is the one the
	 * adapter holds.
	 */
	List<FanUser> fanUser = new ArrayList<FanUser>();

	@Override
	protected int getContentViewResId() {
		return R.layout.praise_list;
	}

	@Override
	protected void initView(View contentView) {
		// The title starts empty and is replaced with the like count only when the list response
		// succeeds.
		initLeftTv("", getResources().getDrawable(R.drawable.btn_back));
		queue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		if (intent != null) {
			dynamicId = intent.getStringExtra("id");
			verifykey = intent.getStringExtra("verifykey");
		}
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		mAdapter = new PraiseAdapter(this);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Static, so it keeps only the Context it is given, which it uses to start activities from row
	 * clicks.
	 */
	private static class PraiseAdapter extends BaseAbsAdapter<FanUser> {
		private DisplayImageOptions mHeaderOptions;

		Context mContext;

		public PraiseAdapter(Context context) {
			super(context);
			mContext = context;
			// Rows show the me_info_head drawable when the logo URL is empty or fails, and reset
			// the view before each load so a recycled row never shows the previous user's picture.
			mHeaderOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.me_info_head)
					.showImageOnFail(R.drawable.me_info_head).resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(20))
					.displayer(new FadeInBitmapDisplayer(100)).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final FanUser f_user = (FanUser) getItem(position);
			PraiseItemHolder holder;
			// Rows are inflated once and reused; the holder caches the child views in the row's
			// tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.praise_item, null);
				holder = new PraiseItemHolder();
				holder.name = (TextView) convertView.findViewById(R.id.user_name_tv);
				holder.user_user_iv = (RelativeLayout) convertView.findViewById(R.id.user_user_iv);
				holder.head = (ImageView) convertView.findViewById(R.id.user_head_iv);
				convertView.setTag(holder);
			} else {
				holder = (PraiseItemHolder) convertView.getTag();
			}

			// The listener is set on every bind, not only at inflation, because a recycled row
			// must open the user now at this position, captured as f_user.
			holder.user_user_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MeActivity.class);
					intent.putExtra("other_uid", f_user.getUser_id());
					intent.putExtra("flag", "1");
					mContext.startActivity(intent);
				}
			});
			holder.name.setText(f_user.getNick());
			ImageLoader.getInstance().displayImage(f_user.getLogo(), holder.head, mHeaderOptions);
			return convertView;
		}

		private static class PraiseItemHolder {
			TextView name;
			ImageView head;
			RelativeLayout user_user_iv;
		}
	}

	@Override
	protected void initData() {
		// A new list per call, so running initData again does not stack old likes onto new ones.
		fanUser = new ArrayList<FanUser>();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.LIKERLIST, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Only a "1" result changes the title and list; other results and parse errors
					// leave both as they were.
					if (json.getString("result").equals("1")) {
						// Example: a count of "12" gives the title "12个赞".
						initLeftTv(json.getString("count") + "个赞", getResources().getDrawable(R.drawable.btn_back));
						JSONArray datas = json.getJSONArray("items");

						if (datas.length() > 0) {
							for (int i = 0; i < datas.length(); i++) {
								JSONObject user = (JSONObject) datas.get(i);
								// A missing key makes getString throw, and the catch sits outside
								// the loop, so all remaining items are skipped.
								String user_id = user.getString("user_id");
								String nick = user.getString("nick");
								String logo = user.getString("logo");
								String team_name = user.getString("team_name"); //TODO: Handle the null type exception.
								user.getString("team_id");//TODO: Handle the null type exception.
								String posts = user.getString("posts");

								FanUser f_user = new FanUser();
								f_user.setUser_id(user_id);
								f_user.setNick(nick);
								f_user.setLogo(logo);
								f_user.setTeam_name(team_name);
								f_user.setPosts(posts);
								fanUser.add(f_user);
							}
						}
						// Notifying once after the loop redraws all appended rows together.
						mAdapter.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged; the list stays empty.
				Log.e("option", error.getMessage(), error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// post参数
				Map<String, String> map = new HashMap<String, String>();
				// Both values come from the launching intent's extras, read in initView.
				map.put("id", dynamicId);
				map.put("verifykey", verifykey);
				return map;
			}
		};
		queue.add(stringRequest);

		// The list goes to the adapter right after queuing, before any response. The response
		// handler appends to this same list and notifies the adapter.
		mAdapter.setDataSource(fanUser);
		// The pull-to-refresh indicator is ended after a fixed one second, whether or not the
		// response has arrived.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

}
