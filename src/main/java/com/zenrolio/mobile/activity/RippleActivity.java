/*
 * Shows a ripple-animation screen in one of two modes, chosen by whether the launching intent
 * carries a non-empty "type" extra. Without a type, it reads "groupId", fetches that team's users
 * over HTTP with Volley and reveals one circular avatar per user, then runs a three-second
 * countdown that finishes the activity. With a type, it hides the countdown and waits for a tap on
 * the ripple_know view, which relaunches MainActivity as the root of a fresh task. mHandler and
 * runnable drive the countdown, and onDestroy removes the runnable and stops the request queue.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.Corps;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.view.CircularImage;
import com.zenrolio.mobile.widget.RippleBackground;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RippleActivity extends BaseActivity implements View.OnClickListener {
	private Handler mHandler = new Handler();
	/**
	 * View ids of the five avatar slots. Position j here matches position j in
	 * mTeamChildViewArray, so the j-th user in a response lands in the j-th slot.
	 */
	final int[] team_child_id = { R.id.team_child1, R.id.team_child2,
			R.id.team_child3, R.id.team_child4, R.id.team_child5 };
	private TextView mCountDownTv, mKnow;
	/**
	 * Slots stay null until a load callback calls findViewById for that index.
	 */
	private CircularImage[] mTeamChildViewArray = new CircularImage[5];
	public static final int CORPS_MAX = 5;
	public DisplayImageOptions mContentOptions;
	/**
	 * Object ids of the Corps members shown, cleared and refilled each time the member query
	 * succeeds.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Seconds left on the countdown: countDown sets it to 3 and runnable lowers it by one per
	 * tick.
	 */
	private int timeCount;
	private DisplayImageOptions mHeaderOptions;
	/**
	 * Created in initView and stopped in onDestroy, so requests still queued do not deliver to a
	 * destroyed activity.
	 */
	RequestQueue queue;
	/**
	 * Appended directly to Url.TEAMIMUSER to form the request URL.
	 */
	String groupId;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_ripple_backgroud;
	}

	@Override
	protected void initView(View contentView) {
		queue = Volley.newRequestQueue(this);
		// The two option sets differ only in their fallback drawable: team avatars use
		// mHeaderOptions, and Corps members use mContentOptions.
		if (mContentOptions == null) {
			mContentOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.user_head3)
					.showImageOnFail(R.drawable.user_head3)
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}

		if (mHeaderOptions == null) {
			mHeaderOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.me_info_head)
					.showImageOnFail(R.drawable.me_info_head)
					.cacheOnDisk(true).resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}

		// A null or empty type selects the summoning mode below, and any other value selects the
		// received-summons mode.
		String type = getIntent().getStringExtra("type");
		mCountDownTv = (TextView) findViewById(R.id.count_down_tv);
		mKnow = (TextView) findViewById(R.id.ripple_know);
		if (TextUtils.isEmpty(type)) {
			Intent intent = this.getIntent();
			if (intent != null) {

				// groupId must be read before loadTeamUser, because the request URL is built from
				// it when the request is created.
				groupId = intent.getStringExtra("groupId");

			}
			loadTeamUser();
			mKnow.setVisibility(View.GONE);
			initLeftTv("召唤小伙伴",
					getResources().getDrawable(R.drawable.btn_back));
			final RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.content);
			Handler handler = new Handler();
			ImageView imageView = (ImageView) findViewById(R.id.centerImage);
			rippleBackground.startRippleAnimation();
			// Runs foundDevice once, 3000 ms after the ripple starts, on a handler separate from
			// mHandler.
			ripple(handler);
			countDown();
		} else {
			mCountDownTv.setVisibility(View.GONE);
			// Only this mode listens for taps on the know view, because the summoning mode hides
			// it.
			mKnow.setOnClickListener(this);
			initLeftTv("来自" + type + "的召唤",
					getResources().getDrawable(R.drawable.btn_back));
			final RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.content);
			Handler handler = new Handler();

			rippleBackground.startRippleAnimation();
			ripple(handler);
		}
	}

	/**
	 * Lets a click listener created per position keep that position in index for use inside
	 * onClick.
	 */
	abstract class InnerOnClickListener implements View.OnClickListener {
		protected int index;

		public InnerOnClickListener(int i) {
			this.index = i;
		}
	}

	/**
	 * Sends a GET for the group's team users. When "result" is "1", each entry of
	 * retValue.team_users reveals the slot with the same index and loads its "logo" URL. A
	 * different result or an empty array leaves every slot hidden. A JSON error is only printed,
	 * and a network error shows a toast. Volley delivers both callbacks on the main thread, so
	 * touching views here is allowed.
	 */
	private void loadTeamUser() {
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,Url.TEAMIMUSER +groupId,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						// 解析json数据
						try {
							FanUser fanUser = new FanUser();
							JSONObject jsonObject = new JSONObject(response);
							// The result is compared as the string "1", so a non-string or a
							// different value skips the parsing.
							if (jsonObject.getString("result").equals("1")) {
								JSONArray group_List = jsonObject
										.getJSONObject("retValue")
										.getJSONArray("team_users");
								if (group_List.length() > 0) {

									for (int j = 0; j < group_List.length(); j++) {
										JSONObject groups = (JSONObject) group_List
												.get(j);
										String user_id =groups.getString("user_id");
										String name = groups.getString("nick");
										String img =groups.getString("logo");

										mTeamChildViewArray[j] = (CircularImage) findViewById(team_child_id[j]);
										mTeamChildViewArray[j]
												.setVisibility(View.VISIBLE);

										ImageLoader.getInstance().displayImage(
												img, mTeamChildViewArray[j],
												mHeaderOptions);
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(RippleActivity.this, "获取动态列表失败，请重试");

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Supplies no extra parameters; the query travels in the URL path.
				Map<String, String> map = new HashMap<String, String>();

				return map;
			}
		};
		queue.add(stringRequest);

	}
	
	/**
	 * Reads the Corps pointer of the current user, fetches that Corps by objectId, then fetches
	 * its "members" relation. Each member i gets slot i and is recorded in mList. A failed query
	 * at either level changes nothing on screen.
	 */
	private void loadCorps() {
		Corps corp = (Corps) AVUser.getCurrentUser().getAVObject("Corps");

		AVQuery<Corps> query = AVQuery.getQuery(Corps.class);
		query.whereEqualTo("objectId", corp.getObjectId());
		query.findInBackground(new FindCallback<Corps>() {

			@Override
			public void done(List<Corps> avObjects, AVException e) {
				if (e == null) {
					// Uses the first result, since the query matches a single objectId.
					AVRelation<AVObject> relation = avObjects.get(0)
							.getRelation("members");
					relation.getQuery().findInBackground(
							new FindCallback<AVObject>() {

								@Override
								public void done(List<AVObject> avObjects,
										AVException e) {
									if (e == null) {
										if (avObjects != null) {
											mList.clear();
											for (int i = 0; i < avObjects.size(); i++) {
												AVUser user = (AVUser) avObjects
														.get(i);

												String Stype = user
														.getString("type");

												// Members whose type is "1" use the "WXHead" URL.
												// Any other type, null included, falls through to
												// the avatarFile branch.
												if ("1".equals(Stype)) {

													ImageLoader
															.getInstance()
															.displayImage(
																	user
																			.getString("WXHead"),
																	mTeamChildViewArray[i],
																	mContentOptions);

												} else {

													AVFile file = user
															.getAVFile("avatarFile");
													// A member with no avatarFile gets no load call, but
													// the slot is still made visible below.
													if (file != null) {
														ImageLoader
																.getInstance()
																.displayImage(
																		file.getUrl(),
																		mTeamChildViewArray[i],
																		mContentOptions);
													}
												}
												mTeamChildViewArray[i]
														.setVisibility(View.VISIBLE);
												mList.add(user.getObjectId());
												Log.d("RippleActivity", "id " + i + "="
														+ user.getObjectId());

											}
										}
									}

								}
							});
				}
			}
		});
	}

	private void ripple(Handler handler) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				foundDevice();
			}
		}, 3000);
	}

	/**
	 * Traced: the text shows 3 now, then 2 after one second, 1 after two seconds, and at three
	 * seconds timeCount reaches 0, so it shows the success text and the activity finishes.
	 */
	private void countDown() {
		timeCount = 3;
		mHandler.postDelayed(runnable, 1000);
		mCountDownTv.setText("还剩" + timeCount + "秒");
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			timeCount--;
			mCountDownTv.setText("还剩" + timeCount + "秒");
			if (timeCount == 0) {
				mCountDownTv.setText("召唤成功");
				// No repost is pending at this point, because the else branch is the only place
				// that reschedules.
				mHandler.removeCallbacks(runnable);
				finish();
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	private void foundDevice() {
		// Plays everything in animatorList together over 400 ms, easing in and out.
		AnimatorSet animatorSet = new AnimatorSet();// 组合动画
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		ArrayList<Animator> animatorList = new ArrayList<Animator>();

		animatorSet.playTogether(animatorList);
		animatorSet.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ripple_know:
			intent = new Intent();
			// NEW_TASK combined with CLEAR_TASK discards the current back stack, so MainActivity
			// becomes the root and this screen cannot be returned to with back.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.setClass(RippleActivity.this, MainActivity.class);
			intent.putExtra("state", 1);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a countdown tick that is still pending from updating the text or calling finish
		// after the activity is gone.
		mHandler.removeCallbacks(runnable);
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}
}
