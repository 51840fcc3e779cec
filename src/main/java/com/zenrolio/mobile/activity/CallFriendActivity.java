/*
 * Shows the team of the group passed in the launching intent as a row of avatar slots, and lets
 * the user check in for that team. initView builds the image options, reads the stored user's
 * verifykey and the groupId extra, then sends the team request, whose response fills the slots in
 * order. Tapping the call button posts a check-in with the team id and verifykey, then opens
 * RippleActivity with the same groupId. Both requests go through one Volley queue created in
 * initView, so initView must run before either is sent.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 召唤小伙伴窗口
 */
public class CallFriendActivity extends BaseActivity implements View.OnClickListener{

	RequestQueue queue;
	private TextView mCall;
	/**
	 * Caps the avatar row; it sizes mTeamChildViewArray and matches the five ids in team_child_id.
	 */
	public static final int CORPS_MAX = 5; // 最大成员数
	public DisplayImageOptions mContentOptions;
	private DisplayImageOptions mHeaderOptions;
	// 队伍头像控件ID 数组
	final int team_child_id[] = { R.id.team_child1, R.id.team_child2, R.id.team_child3, R.id.team_child4, R.id.team_child5 };
	FanUserInfoDaoImpl fanUserInfoDaoImpl = null;
	/**
	 * Filled from the team response, where slot i holds the view found for team_child_id[i].
	 */
	private CircularImage mTeamChildViewArray[] = new CircularImage[CORPS_MAX];
	/**
	 * Team id from the "groupId" extra; it stays null when the intent lacks that extra.
	 */
	String groupId;
	/**
	 * Copied from the first stored FanUser and sent with each check-in.
	 */
	String verifykey;
	FanUser fanuser;
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_call_friend;
	}

	@Override
	protected void initView(View contentView) {
		queue = Volley.newRequestQueue(this);
		// The null checks mean each options object is built at most once, even if initView runs
		// again.
		if (mContentOptions == null) {
			mContentOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.user_head3).showImageOnFail(R.drawable.user_head3)
					.resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();
		}
		if (mHeaderOptions == null) {
			// Avatars are decoded as RGB_565 at EXACTLY scaling to keep bitmaps small; an empty or
			// failing URL shows me_info_head instead.
			mHeaderOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.me_info_head).showImageOnFail(R.drawable.me_info_head)
					.cacheOnDisk(true).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		}
        fanUserInfoDaoImpl=new FanUserInfoDaoImpl(this);
        // Requires the local user store to hold at least one user, since get(0) on an empty list
        // throws IndexOutOfBoundsException.
        fanuser= fanUserInfoDaoImpl.find().get(0);
        verifykey=fanuser.getVerifykey();
        Intent intent=getIntent();
        if (intent!=null) {
        	groupId=intent.getStringExtra("groupId");
		}
		initLeftTv("召唤小伙伴", getResources().getDrawable(R.drawable.btn_back));
		initRight("跳过", null);
		mCall = (TextView) findViewById(R.id.call_friend_tv);
		mCall.setOnClickListener(this);
		// Sent last, after groupId is set, because the request URL is built from it.
		loadTeamUser();
	}

	   @Override
		protected void onRightClickAction() {
			super.onRightClickAction();
		}
	
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.call_friend_tv:
					// The check-in is asynchronous, so RippleActivity starts at once without
					// waiting for its result; a later failure only shows a toast.
					sendMessage();
					startActivity(new Intent(this, RippleActivity.class).putExtra("groupId", groupId));
					break;
				}
			}

		/**
		 * Lets a click listener remember which slot index it was made for; subclasses supply
		 * onClick.
		 */
		abstract class InnerOnClickListener implements View.OnClickListener {

			protected int index;

			public InnerOnClickListener(int index) {
				this.index = index;
			}
		}

		/**
		 * Fetches the members of groupId's team and reveals one avatar slot per member, in list
		 * order.
		 */
		private void loadTeamUser() {
			StringRequest  teamRequest = new StringRequest(Request.Method.GET,
					Url.TEAMIMUSER + groupId,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						 FanUser fanuser = new FanUser();
						JSONObject json = new JSONObject(response);
						// Any result other than "1" leaves every slot as the layout defines it.
						if (json.getString("result").equals("1")) {
							JSONObject jsondata = json.getJSONObject("retValue");
							JSONArray teamlist = jsondata.getJSONArray("team_users");
							Log.d("option", teamlist.length() + "json进去 -> " + jsondata);
							// Example: a list of three members makes slots 0 to 2 visible and
							// loads each logo into them, while slots 3 and 4 keep their layout
							// visibility.
							if (teamlist.length() > 0) {
								for (int i = 0; i < teamlist.length(); i++) {
									JSONObject TeamData = (JSONObject) teamlist.get(i);
									// getString throws JSONException when a key is missing, which
									// stops the loop with the earlier slots already filled.
									String user_id = TeamData.getString("user_id");
									String nickName = TeamData.getString("nick");
									String headUrl = TeamData.getString("logo");
									mTeamChildViewArray[i] = (CircularImage) findViewById(team_child_id[i]);
									mTeamChildViewArray[i].setVisibility(View.VISIBLE);
									ImageLoader.getInstance().displayImage(headUrl, mTeamChildViewArray[i], mHeaderOptions);
								}

							}
						}
						
					} catch (JSONException e) {
						// Parse errors are only logged, with no toast.
						e.printStackTrace();

					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtil.show(CallFriendActivity.this, "获取动态列表失败，请重试");
				}
			}
			){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					return map;
				}
			};
			queue.add(teamRequest);
		}
		
		/**
		 * Posts a check-in for groupId with the stored verifykey; the form fields come from
		 * getParams below.
		 */
		private void sendMessage() {
			StringRequest teamRequest = new StringRequest(Request.Method.POST,
					Url.CHECKIN,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								FanUser fanuser = new FanUser();
								JSONObject json = new JSONObject(response);
								String result = json.getString("result");
								Log.d("option", "===json==== "+json);
								 // Success ends silently, while any other result or a parse error
								 // shows the same failure toast.
								 if (result.equals("1")) {
									
							} else {
								ToastUtil.show(CallFriendActivity.this, "签到失败，请重试");
							}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(CallFriendActivity.this, "签到失败，请重试");

							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtil.show(CallFriendActivity.this, "获取动态列表失败，请重试");
						}
					}
					){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("team_id", groupId);
					map.put("verifykey", verifykey);
					return map;
				}
			};
			queue.add(teamRequest);

		}
}
