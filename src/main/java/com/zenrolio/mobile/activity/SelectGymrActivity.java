/*
 * Runs a Baidu location client that reports a fix about once a second, draws each fix on the map
 * in following mode, and queries the cloud store for gymr records near that point. Until a gym is
 * known, each fix starts such a query; once a result arrives, later fixes place a marker on the
 * nearest gym and show its name and distance. Tapping next saves that gym and a state value onto
 * the current user, and after the save succeeds it opens the main screen. onDestroy stops updates
 * and nulls the map view, so later callbacks return early.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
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
import com.zenrolio.mobile.bean.gymr;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.utils.PSConfig;

import java.util.List;

/**
 * Map screen that follows the device location, shows the gym nearest to it with its
 * distance, and stores that gym on the current user when "next" is tapped.
 */
public class SelectGymrActivity extends BaseActivity implements View.OnClickListener {

	BaiduMap mBaiduMap;
	MapView mMapView;

	// 地图相关
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;

	// UI相关

	private TextView next;
	private TextView gymr_info;
	private TextView grmr_name;
	private Marker mMarkerA;

	String Gymr_id;
	private TextView mSignInTv;

	/**
	 * An inner class, so the listener reads and writes the activity fields ll, gymr and gymr_list
	 * directly.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Holds the latest fix in bd09ll degrees; it is the origin for both the nearby query and the
	 * distance text.
	 */
	LatLng ll = null;
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.dibiao2);
	boolean isFirstLoc = true;

	/**
	 * Null until a query returns a non-empty list; while null, every fix issues another query and
	 * the next button does nothing.
	 */
	gymr gymr;
	List<gymr> gymr_list;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_select_gymr;
	}

	@Override
	protected void initView(View contentView) {

		initLeftTv("定位所属健身房", getResources().getDrawable(R.drawable.btn_back));
		initRight(
				null,
				getResources().getDrawable(R.drawable.btn_search));
		grmr_name = (TextView) findViewById(R.id.grmr_name);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);

		gymr_info = (TextView) findViewById(R.id.gymr_info);

		LocationBaidu();

		initBaidu();

	}

	private void initBaidu() {
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Following mode keeps the map centred on the location layer as new MyLocationData
		// arrives.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(17).build()));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onRightClickAction() {
		super.onRightClickAction();
		Intent i = new Intent();
		i.setClass(SelectGymrActivity.this, MapSearchActivity.class);
		startActivity(i);
	}

	public void LocationBaidu() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms makes the client deliver onReceiveLocation about once per second,
		// so the listener's work repeats at that rate.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	// 返回两点之间的球面距离，单位公里
	public double getDistanceFromXtoY(double lat_a, double lng_a,
			double lat_b, double lng_b) {
		// Converts degrees to radians, then takes the dot product of the two unit vectors on the
		// sphere; acos of that sum is the central angle in radians, scaled by a 6366 km radius.
		// Two points on the equator 1° apart give 0.017453 × 6366 ≈ 111.1 km.
		double pk = 180 / Math.PI;
		double radLat1 = lat_a / pk;
		double radLng1 = lng_a / pk;
		double radLat2 = lat_b / pk;
		double radLng2 = lng_b / pk;
		double t1 = Math.cos(radLat1) * Math.cos(radLng1) * Math.cos(radLat2)
				* Math.cos(radLng2);
		double t2 = Math.cos(radLat1) * Math.sin(radLng1) * Math.cos(radLat2)
				* Math.sin(radLng2);
		double t3 = Math.sin(radLat1) * Math.sin(radLat2);
		double tt = Math.acos(t1 + t2 + t3);
		return 6366.0 * tt;
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix radius, while the heading is fixed at 100 degrees rather
			// than read from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			ll = new LatLng(location.getLatitude(), location.getLongitude());
			// The query is asynchronous, so several may be in flight before the first returns, and
			// each one that returns a non-empty list overwrites gymr.
			if (ll != null && gymr == null) {
				AVQuery<gymr> query = AVQuery.getQuery(gymr.class);
				// 确定当前地理位置坐标
				AVGeoPoint Pos = new AVGeoPoint(ll.latitude, ll.longitude);
				// whereNear sorts results by distance from Pos, which is why element 0 is taken as
				// the nearest gym.
				query.whereNear("gymr_location", Pos);
				Log.d("option",
						"两点之间的距离k" + ll.latitude + "==" + ll.longitude);
				query.findInBackground(new FindCallback<gymr>() {

					@Override
					public void done(List<gymr> gymrs, AVException e) {
						if (e == null) {
							gymr_list = gymrs;
							if (gymrs != null && !gymrs.isEmpty()) {
								gymr = gymr_list.get(0);
							}
						} else {
							Log.d("option", e.getMessage() + "==--==获取健身馆信息失败");
						}
					}
				});
			}

			// Runs on every fix once a gym is known, so the marker is added again and the distance
			// is recomputed from the newest ll each second.
			if (gymr != null) {
				String gymrName = gymr.getString("gymr_name");
				String gymr_address = gymr.getString("gymr_address");
				AVGeoPoint Point = gymr.getAVGeoPoint("gymr_location");
				LatLng latLng = new LatLng(Point.getLatitude(),
						Point.getLongitude());
				OverlayOptions ooA = new MarkerOptions().position(latLng)
						.icon(bdA).zIndex(9).draggable(true);
				mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

				float d = (float) getDistanceFromXtoY(ll.latitude,
						ll.longitude, latLng.latitude, latLng.longitude);

				grmr_name.setText(gymrName);
				// 保留两位小数
				int k = (int) (100.0F * d);
				Log.d("option", "两点之间的距离k" + k);
				d = (float) (k / 100.0);
				if (d > 1) {
					gymr_info.setText("距离 " + d + "公里," + gymr_address);
				} else {
					gymr_info
							.setText("距离 " + (float) (d * 1000) + "m," + gymr_address);
				}
			}
			// Recentres the map on every fix, whether or not a gym has been found.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);


		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// The MapView must receive the activity lifecycle calls for the map to pause and resume
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Once this is null, onReceiveLocation returns at its first check, so any fix delivered
		// after destruction is ignored.
		mMapView = null;
		super.onDestroy();
	}

	// Opens the main screen. CLEAR_TASK removes this screen from the back stack.
	private void startMain() {
		Intent intent = new Intent(SelectGymrActivity.this,
				MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// Resets the gymr flag in PSConfig to false; both paths that reach startMain clear it this
		// way.
		PSConfig.getInstance(SelectGymrActivity.this).setGymr(false);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(next)) {

			// Taps before any query has returned a gym are ignored.
			if (gymr != null) {
				AVUser user = AVUser.getCurrentUser();
				if (user != null) {
					// The gym pointer and User_state go into a single save, so they are stored
					// together or not at all.
					user.put("gymr", gymr);
					user.put("User_state", "2");
					user.saveInBackground(new SaveCallback() {

						@Override
						public void done(AVException e) {
							if (e == null) {
								Toast.makeText(SelectGymrActivity.this,
										"健身馆选择成功！", Toast.LENGTH_SHORT).show();
								startMain();
								// Finishing only on success keeps the screen open after a failed
								// save, so the user can tap next again.
								finish();
							} else {
								Log.d("option", e.getMessage() + "==--==健身馆信息保存失败");
								Toast.makeText(SelectGymrActivity.this,
										"健身馆信息保存失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					// Navigation waits for the save; without a current user it starts at once.
					startMain();
				}

			}

		}
	}
}
