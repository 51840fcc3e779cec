/*
 * Shows the user's team list and handles daily sign-in. onCreateView takes the verify key from the
 * first locally stored FanUser and the gymr and Corps objects from the current AVUser. It starts
 * Baidu location updates, then loads page 0 of teams over Volley and the user's Sign records from
 * AVOS Cloud. Network callbacks fill the static Teams list and post a string message to handl,
 * which hands the list to the adapter and ends the pull-to-refresh spinner. Each location fix
 * measures the distance to the gym: without a Corps it updates the distance label and map, and
 * with a Corps it can start a five-second countdown that reveals the map and sign-in button.
 */
package com.zenrolio.mobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.CallFriendActivity;
import com.zenrolio.mobile.activity.CreateTeamTipActivity;
import com.zenrolio.mobile.adapter.DynamicTAdapter;
import com.zenrolio.mobile.adapter.GymrAdapter;
import com.zenrolio.mobile.adapter.TeamAdapter;
import com.zenrolio.mobile.bean.Corps;
import com.zenrolio.mobile.bean.Dynamic;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Team;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.bean.gymr;
import com.zenrolio.mobile.calendarview.CalendarPickerView;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.view.CircularImage;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenlenix.lk.ahibernate.util.DateUtil;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ALLTeamFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView TeamListView;
	private GymrAdapter mAdapter;
	private DynamicTAdapter dynamicAdapter;
	private View mView;
	private Context mContext;
	private Handler mHandler = new Handler();
	private TextView mTeamTitleTv;
	private TextView mTeamDynamicTv;
	private TextView mMyRecordTv;
	private TextView mTeamBriefTv;
	private TextView mSignInTv;
	private Marker mMarkerA;
	private static final long MAX_SPACE = 10 * 1000000;
	public static final int CORPS_MAX = 5;
	private PullToRefreshListView mDynamicLv;
	private CalendarPickerView mCalendar;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	MapView mMapView;
	BaiduMap mBaiduMap;
	gymr crru_g;
	Corps corps;
	public DisplayImageOptions mContentOptions;
	private DisplayImageOptions mHeaderOptions;
	String verifykey;
	ArrayList<Date> dates = new ArrayList<Date>();
	private boolean isJoin = true;
	final int[] team_child_id = { R.id.team_child1, R.id.team_child2,
			R.id.team_child3, R.id.team_child4, R.id.team_child5 };
	private CircularImage[] mTeamChildViewArray = new CircularImage[5];
	private ArrayList<String> mList = new ArrayList<String>();
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.dibiao2);
	List<Dynamic> dynamics = new ArrayList<Dynamic>();
	LatLng ll = null;
	AVUser user = null;
	/**
	 * Created on the fragment's construction thread, so adapter updates run there. The message's
	 * obj selects the list: a string ending in "1" refreshes teams and one ending in "2" refreshes
	 * dynamics.
	 */
	private Handler handl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every sender must put a String in obj; any other type fails this cast, and a null
			// obj fails at endsWith.
			String obj = (String) msg.obj;
			if (obj.endsWith("1")) {
				teamAdapter.setDataSource(Teams);
				// The adapter gets the data at once, but the spinner stops 800 ms later rather
				// than at the same moment.
				TeamListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						TeamListView.onRefreshComplete();

					}
				}, 800);

				// notifyDataSetInvalidated makes the list rebuild its rows from the list just set,
				// so a swapped-in Teams from a pull-down is shown in full.
				teamAdapter.notifyDataSetInvalidated();
			} else if (obj.endsWith("2")) {
				dynamicAdapter.setDataSource(dynamics);
				mDynamicLv.postDelayed(new Runnable() {

					@Override
					public void run() {
						mDynamicLv.onRefreshComplete();

					}
				}, 800);

				dynamicAdapter.notifyDataSetInvalidated();
			}
		}
	};
	/**
	 * Teams is static, so it is shared by every instance of this fragment. The first load and
	 * pull-down swap in a new list, while pull-up appends to whatever list is current.
	 */
	static List<Team> Teams = new ArrayList<Team>();
	private TeamAdapter teamAdapter;
	RelativeLayout add_team;
	private TextView title, range;
	String g_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		queue = Volley.newRequestQueue(mContext);
		fanUserInfoDaoImpl = new FanUserInfoDaoImpl(getActivity());
		List<FanUser> fanusers = fanUserInfoDaoImpl.find();
		// At least one FanUser must be stored locally; an empty result throws
		// IndexOutOfBoundsException here, before the view is built.
		fanuser = fanusers.get(0);
		fanuser.getTeam_id();
		verifykey = fanuser.getVerifykey();
		// A logged-in AVUser is required, because its gymr is read on the next line and later by
		// the location listener.
		user = AVUser.getCurrentUser();
		crru_g = user.getAVObject("gymr");
		// corps stays null when the user has no Corps, and the location listener uses that to
		// choose between showing the distance and starting the countdown.
		corps = (Corps) user.getAVObject("Corps");
		// The null checks build each option set only once per fragment instance, so recreating the
		// view reuses them.
		if (mContentOptions == null) {
			mContentOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.user_head3) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.user_head3) // 设置图片加载/解码过程中错误时候显示的图片
					.resetViewBeforeLoading(true) // 设置图片在加载前是否重置、复位
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 构建完成
		}
		if (mHeaderOptions == null) {
			mHeaderOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.me_info_head) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.me_info_head) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 构建完成

		}

		// Location starts before the layout is inflated, but fixes arrive asynchronously through
		// myListener. LocationBaidu only creates the client when none exists, so later views do
		// not register a second listener.
		LocationBaidu();
		mView = inflater.inflate(R.layout.fragment_team, null);
		TeamListView = (PullToRefreshListView) mView
				.findViewById(R.id.listview);
		add_team = (RelativeLayout) mView.findViewById(R.id.add_team);
		title = (TextView) mView.findViewById(R.id.title);
		range = (TextView) mView.findViewById(R.id.range);
		if (g_name != null)
			title.setText(g_name);
		add_team.setOnClickListener(this);
		mView.findViewById(R.id.sign_in_tv).setOnClickListener(this);
		TeamListView.setId(0);
		// BOTH enables pulling down to reload from page 0 and pulling up to fetch the next page.
		TeamListView.setMode(PullToRefreshBase.Mode.BOTH);
		TeamListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						Log.e("option", "====onPullDownToRefresh==");
						// A new list and page 0 make the reload replace earlier rows. The adapter
						// only switches to the new list when handl receives "1".
						Teams = new ArrayList<Team>();
						pageIndex = 0;
						loadTeamData(pageIndex);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// The page number rises before the request. For example, after the first
						// load at page 0, a pull-up requests page 1 and appends its teams to the
						// current list.
						pageIndex++;
						loadTeamData(pageIndex);
						Log.e("option", "====onPullUpToRefresh==");
					}

				});

		teamAdapter = new TeamAdapter(getActivity());
		TeamListView.setAdapter(teamAdapter);

		// Teams is reset before the first load, so a new instance does not show rows appended by
		// an earlier one.
		Teams = new ArrayList<Team>();
		loadTeamData(0);
		// Fills the sign-in calendar with the dates of the user's existing Sign records.
		loadSignDates();

		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_dynamic_tv:
			mTeamDynamicTv.setTextColor(getResources().getColor(
					R.color.light_orange));
			mMyRecordTv.setTextColor(getResources().getColor(
					R.color.subtitle_color));
			mDynamicLv.setVisibility(View.VISIBLE);
			mCalendar.setVisibility(View.GONE);
			break;
		case R.id.my_record_tv:
			mTeamDynamicTv
					.setTextColor(getResources().getColor(R.color.subtitle_color));
			mMyRecordTv.setTextColor(
					getResources().getColor(R.color.light_orange));
			mDynamicLv.setVisibility(View.GONE);
			// The record tab also hides the baidu_map container that the countdown may have shown.
			mView.findViewById(R.id.baidu_map).setVisibility(View.GONE);
			mCalendar.setVisibility(View.VISIBLE);

			break;
		case R.id.sign_in_tv:
			sign();
			break;
		case R.id.add_team:
			// loc_type "2" is the same value this fragment sends in its team list URL.
			startActivity(new Intent(getActivity(),
					CreateTeamTipActivity.class).putExtra("loc_type", "2"));

			break;
		default:
		}
	}

	/**
	 * Sign-in is one Sign record per user per day. The code queries for today's date and the
	 * user's objectId, creates a record only when none is found, and otherwise opens the
	 * call-friend screen and shows the already-signed toast.
	 */
	private void sign() {
		// 判断是否签到
		AVQuery<AVObject> query = new AVQuery<AVObject>("Sign");
		query.whereEqualTo("date", DateUtil.getCurrentDate());
		query.whereEqualTo("createdBy", user.getObjectId());
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> signs, AVException e) {
				if (e == null) {
					if (signs == null || signs.size() == 0) {
						AVObject sign = new AVObject("Sign");
						sign.put("createdBy", user.getObjectId());
						sign.put("Corps", user.getAVObject("Corps"));
						sign.put("gymr", user.getAVObject("gymr"));
						sign.put("date", DateUtil.getCurrentDate());
						// The callback runs once the save result is known and only then updates
						// the calendar and the user.
						sign.saveEventually(new SaveCallback() {

							@Override
							public void done(AVException saveError) {
								if (saveError == null) {
									// Callbacks can arrive after the fragment is detached, when
									// getActivity() would return null, so each UI step checks
									// isAdded() first.
									if (isAdded()) {
										ToastUtil.show(getActivity(), "签到成功");
									}
									// Today is added to the local list and the calendar is
									// rebuilt, so the new sign shows without reloading every Sign
									// record.
									dates.add(new Date());
									initCalendar(dates);
									// The current date string is also stored on the user under
									// "sign" and saved in the background.
									user.put("sign", DateUtil.getCurrentDate());
									user.saveInBackground();
									if (isAdded()) {
										startActivity(new Intent(getActivity(),
												CallFriendActivity.class).putExtra("groupId", fanuser.getTeam_id()));
									}
								} else if (isAdded()) {
									ToastUtil.show(getActivity(), "签到失败");
								}
							}
						});
					} else if (isAdded()) {
						startActivity(new Intent(getActivity(),
								CallFriendActivity.class).putExtra("groupId", fanuser.getTeam_id()));
						ToastUtil.show(getActivity(), "已签到");
					}
				} else if (isAdded()) {
					ToastUtil.show(getActivity(), "签到失败");
				}
			}
		});
	}

	/**
	 * pageIndex is shared by both refresh callbacks and holds the last page requested.
	 */
	int pageIndex = 0;
	FanUser fanuser;
	String teamID;
	// 定义请求队列
	RequestQueue queue;
	FanUserInfoDaoImpl fanUserInfoDaoImpl = null;
	/**
	 * Requests one page of teams. loc_type, verifykey and page are appended to Url.TEAMLIST with
	 * '&'; for example, cc_page 2 ends the URL with "&page=2". Parsed teams are appended to Teams,
	 * and the "1" message hands them to the adapter.
	 */
	public void loadTeamData(int cc_page) {

		StringRequest teamRequest = new StringRequest(Request.Method.GET, Url.TEAMLIST
				+ "&loc_type=2&verifykey="+verifykey+"&page="+cc_page,

		new Response.Listener<String>() {

			public void onResponse(String response) {
				try {

					Dynamic dyn = new Dynamic();
					JSONObject json = new JSONObject(response);
					Log.d("option", "alljson -> " + json);
					// getString throws JSONException when a key is missing, so a response without
					// "result" or "count" goes to the catch block and adds no teams.
					String result = json.getString("result");
					String count = json.getString("count");

					// Items are read only when result is "1"; any other value leaves Teams
					// unchanged.
					if (result.equals("1")) {
						JSONObject item = null;
						JSONArray teamlist = json.getJSONArray("items");
						if (teamlist.length() > 0) {

							for (int i = 0; i < teamlist.length(); i++) {
								// Every listed key must exist in each item. The first missing one
								// throws and ends the loop, while teams already added stay in
								// Teams.
								item = (JSONObject) teamlist.get(i);

								String id = item.getString("team_id");
								String name = item.getString("name");
								String type_id = item.getString("type_id");
								String type_name = item.getString("type_name");
								String logo = item.getString("logo");
								String note = item.getString("note");
								String creator_type = item
										.getString("verify_type");
								String max_nums = item.getString("max_nums");
								String backlogo = item.getString("backlogo");
								String status = item.getString("status");
								String im_groupid = item
										.getString("im_groupid");
								Team team = new Team();
								team.setId(id);
								team.setName(name);
								team.setType_id(type_id);
								team.setType_name(type_name);
								team.setLogo(logo);
								team.setNote(note);
								team.setCreator_type(creator_type);
								team.setMax_nums(max_nums);
								team.setStatus(status);
								team.setIm_groupid(im_groupid);
								// Appends to the static list, which is why pull-up accumulates
								// pages and pull-down must swap in a new list first.
								Teams.add(team);
							}

						}
					}
					// This message is sent even when result is not "1", so the refresh indicator
					// still stops. A JSONException sends it from the catch block.
					Message msg1 = new Message();
					msg1.obj = "1";
					handl.sendMessage(msg1);
				} catch (final JSONException e) {
					e.printStackTrace();
					Message msg1 = new Message();
					msg1.obj = "1";
					handl.sendMessage(msg1);
				}
			}
		}, new Response.ErrorListener() {

					// Volley calls this on the main thread, so the spinner is stopped directly
					// here instead of through handl.
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(getActivity(), "获取动态列表失败，请重试");
						TeamListView.onRefreshComplete();

					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("loc_type", "1");
				map.put("verifykey", verifykey);
				map.put("page", cc_page+"");
				return map;
			}

		};
		// The queue sends the request asynchronously, and this method returns at once.
		queue.add(teamRequest);
	}

	/**
	 * Sets up the map layer in following mode at zoom 17 and turns on the my-location overlay. The
	 * location listener only draws when mMapView and mBaiduMap are set.
	 */
	private void initBaidu() {

		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		mMapView = (MapView) mView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(17).build());
		mBaiduMap.setMapStatus(mapStatusUpdate);
		mBaiduMap.setMyLocationEnabled(true);

	}

	/**
	 * 显示用户位置
	 */
	public void LocationBaidu() {
		// bd09ll is the Baidu coordinate type. A 1000 ms scan span repeats fixes about every
		// second until the client is stopped, either in onDestroy or after the countdown starts.
		if (mLocClient == null) {
			mLocClient = new LocationClient(getActivity());
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(1000);

			mLocClient.setLocOption(option);

			mLocClient.start();
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				ll = new LatLng(location.getLatitude(), location.getLongitude());

				// The gym position comes from the user's gymr object. When it is missing, the gymr
				// is fetched by objectId and replaces crru_g, so the next fix, about a second
				// later, can use its location.
				AVGeoPoint g_point = crru_g.getAVGeoPoint("gymr_location");

				if (g_point == null) {
					Log.d("wsx", "获取不到健身馆的位置");

					AVQuery<gymr> query = AVQuery.getQuery(gymr.class);
					query.whereEqualTo("objectId", crru_g.getObjectId());
					query.findInBackground(new FindCallback<gymr>() {

						@Override
						public void done(List<gymr> gyms, AVException e) {
							if (e == null && gyms.size() > 0) {
								crru_g = gyms.get(0);

							}
						}
					});
				} else {

					// The result is in kilometres. The next two lines truncate it to two decimals
					// rather than rounding: 1.23789 gives k = 123 and Range = 1.23.
					float Range = (float) getDistanceFromXtoY(
							location.getLatitude(), location.getLongitude(),
							g_point.getLatitude(), g_point.getLongitude());
					// 结果等比例保留2位小数点
					int k = (int) (Range * 100);
					Range = (float) (k / 100.0);
					if (corps == null) {
						try {
							Log.d("option", crru_g + "==");
							
							// A truncated distance of 0 shows nothing: anything under 10 m, such
							// as 0.009 km, gives k = 0. Above 1 km the label uses KM, so 1.5 shows
							// as 1.5KM. At 1 km or less it shows metres, so 0.45 shows as about
							// 450M.
							if (Range > 0) {

								if (Range > 1) {
									range.setText("距离 " + Range + "KM");
								} else {
									range.setText("距离 " + Range * 1000 + "M");
								}
								
							}

							// Without a map view only the distance label changes on this fix.
							if (location == null || mMapView == null) {
								return;
							}

							MyLocationData locData = new MyLocationData.Builder()
									.accuracy(
											(float) location.getRadius())
									// 此处设置开发者获取到的方向信息，顺时针0-360
									.direction(100)
									.latitude(location.getLatitude())
									.longitude(location.getLongitude()).build();
							MapStatusUpdate u = MapStatusUpdateFactory
									.newLatLng(ll);

							LatLng lll = new LatLng(g_point.getLatitude(),
									g_point.getLongitude());
							// The marker is placed at the gym's coordinates, while the camera
							// moves to the user's position.
							OverlayOptions ooA = new MarkerOptions()
									.position(lll).icon(bdA).zIndex(9)
									.draggable(true);
							if (mBaiduMap != null) {
								mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
								mBaiduMap.setMyLocationData(locData);
								mBaiduMap.animateMapStatus(u);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// Range is in km, so Range * 1000 is metres and the limit is ten million
						// metres; for example, 3.2 km gives 3200 and passes. Stopping the client
						// here means no further fixes arrive after the countdown starts.
						if (Range > 0 && Range * 1000 < 10000000) {
							countDown();
							mLocClient.stop();

						}
					}
				}
			}

		}
	}

	private int timeCount;
	/**
	 * Ticks once a second. countDown sets 5 and posts the first tick after one second, so the
	 * counter reads 4, 3, 2, 1 and then 0 at about five seconds. At 0 it shows the map and sign-in
	 * button and hides the dynamic layout.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			timeCount--;
			try {
				if (timeCount == 0) {
					mView.findViewById(R.id.baidu_map).setVisibility(
							View.VISIBLE);
					mView.findViewById(R.id.sign_in_tv).setVisibility(
							View.VISIBLE);
					mView.findViewById(R.id.dynamic_layout).setVisibility(
							View.GONE);
					// Clears any pending copy of this runnable so no tick runs after the reveal.
					mHandler.removeCallbacks(runnable);
				} else {
					mHandler.postDelayed(this, 1 * 1000);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Calling this again resets the counter to 5 and posts another tick.
	 */
	public void countDown() {
		timeCount = 5;
		mHandler.postDelayed(runnable, 1 * 1000);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 两点间的球面距离（公里）
	 */
	public double getDistanceFromXtoY(double lat_a, double lng_a,
			double lat_b, double lng_b) {
		// Uses the spherical law of cosines on a sphere of radius 6366 km, after converting
		// degrees to radians by dividing by 180/π. For two points on the equator one degree of
		// longitude apart, the sum is cos(1°), acos gives 0.017453 rad, and the result is about
		// 111.1 km.
		double pk = 180 / Math.PI;
		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;
		double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
		double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
		double t3 = Math.sin(a1) * Math.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);
		return 6366.0 * tt;
	}

	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;
	LocationClient mLocClient;

	/**
	 * MapView lifecycle calls are passed on only when a map view has been set up.
	 */
	@Override
	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mMapView != null) {

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location client is always stopped; the map is released only when a map view exists.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mMapView != null) {
			// The my-location layer is switched off before the map view is destroyed.
			if (mBaiduMap != null) {
				mBaiduMap.setMyLocationEnabled(false);
			}
			if (mMapView != null) {
				mMapView.onDestroy();

				// Nulling the field makes later lifecycle callbacks skip the destroyed map view.
				mMapView = null;
			}
		}
	}

	/**
	 * Holds the index given at construction so that subclasses can tell which item their click
	 * belongs to.
	 */
	abstract class InnerOnClickListener implements View.OnClickListener {
		protected int index;

		public InnerOnClickListener(int i) {
			index = i;
		}
	}

	String user_objectid = "";

	/**
	 * The selectable range runs from one year before now to one year after, in multiple-selection
	 * mode, with every sign date preselected. The calendar is rebuilt in full after each load and
	 * each new sign-in.
	 */
	private void initCalendar(final ArrayList<Date> dates) {
		mCalendar = (CalendarPickerView) mView.findViewById(R.id.calendar_view);
		// 获取当前时间
		final Calendar today = Calendar.getInstance();

		// 可选范围上限为明年
		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		// 可选范围下限为去年
		final Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		// Removes any decorators before init so the calendar shows only the selected dates.
		mCalendar.setDecorators(Collections.emptyList());

		mCalendar.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
				.withSelectedDates(dates);

	}

	private void loadSignDates() {
		AVQuery<AVObject> query = new AVQuery<AVObject>("Sign");
		query.whereEqualTo("createdBy", user.getObjectId());
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> signs, AVException e) {
				// dates is cleared and the calendar built only when at least one record came back.
				// An error or an empty result leaves the earlier dates and calendar as they were.
				if (e == null && signs.size() > 0) {
					dates.clear();
					for (AVObject object : signs) {
						String time = object.getString("date");

						// Each "date" string is parsed as yyyy-MM-dd to midnight local time. A
						// value that fails to parse is logged and skipped, and the rest are still
						// added.
						SimpleDateFormat myFormatter = new SimpleDateFormat(
								"yyyy-MM-dd");
						try {
							Date date = myFormatter.parse(time);
							dates.add(date);
						} catch (ParseException parseError) {
							parseError.printStackTrace();
						}

					}

					initCalendar(dates);
				}

			}
		});
	}

}
