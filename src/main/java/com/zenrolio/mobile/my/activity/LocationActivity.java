/*
 * Shows the user's position on an AMap 2D map and lists nearby gyms from the server; picking a gym
 * opens BoundGymActivity and the search bar opens SearchActivity. The "flag" extra sets the mode.
 * With "1", only coordinates or the gym id are forwarded with flag "2". Otherwise username,
 * password and id are carried forward and a skip button leads to MainActivity. An
 * AMapLocationClient created in setUpAMap delivers a fix every 60 seconds. Each valid fix updates
 * lat and lng, redraws the marker and circle, and fetches gyms near that point. The client starts
 * in onResume, stops in onStop and is destroyed in onDestroy, and two broadcast receivers close
 * this screen.
 */
package com.zenrolio.mobile.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.VolleyError;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.GymApi;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.widget.DialogRemind;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.my.adapter.LocationAdapter;
import com.zenrolio.mobile.my.bean.Gym;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity implements LocationSource, AMapLocationListener {

    /**
     * Location interval in milliseconds passed to setInterval: 60000 ms is one fix per minute, and
     * each fix triggers a new gym request.
     */
    private static final long DELAY = 60000L;
    /**
     * Applied once by setUpAMap. Zoom gestures and controls are disabled, so the map stays at this
     * level.
     */
    private static final int ZOOM_LEVEL = 15;
    private AMap aMap;
    private MapView mapView;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Stays null until the first fix is drawn. After that it tells the location callback to clear
     * the previous marker and circle.
     */
    private MarkerOptions mLocationOptions;
    protected PullToRefreshRecyclerView recyclerView;
    private List<Gym> gyms = new ArrayList<>();
    private LocationAdapter adapter;
    /**
     * 0.0 means no fix has arrived yet. The search bar ignores taps until lat changes.
     */
    private double lat = 0.0;
    private double lng = 0.0;
    private LinearLayout ll_search;
    private String flag;
    private String username;
    private String password;
    private String id;
    private GymApi gymApi;
    private BroadcastReceiver receiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its own onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);
        init();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The skip path sends this local broadcast after starting MainActivity, so this
                // screen closes once the user moves on.
                LocationActivity.this.finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("broadcase.login.success"));
    }

    /**
     * A second receiver, registered through the Context rather than LocalBroadcastManager. It
     * closes the screen when an intent with the action "broadcast" arrives.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播后，获取到该广播的Action。
            String action = intent.getAction();
            //判断被广播是否是Action为"broadcast"
            if (action.equals("broadcast")) {
                //当收到广播时，关闭当前页面
                finish();
            }
        }
    };

    /**
     * Registers mBroadcastReceiver for the "broadcast" action. It is paired with
     * unregisterReceiver in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("broadcast");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void init() {
        registerBoradcastReceiver();
        setTitle("定位您所在的健身房");
        initGoBack();
        flag = getIntent().getStringExtra("flag");
        // A missing flag or any value other than "1" selects the credential-carrying mode.
        if(flag == null || !"1".equals(flag)) {
            username = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");
            id = getIntent().getStringExtra("id");
            // The skip button exists only in that mode. It confirms through a dialog before
            // leaving.
            initRightTextView("跳过", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DialogRemind dialog = new DialogRemind(LocationActivity.this);
                    dialog.initParams(R.mipmap.popover_ico_user, getString(R.string.remind_bound_text), new DialogParams(getString(R.string.back), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }), new DialogParams(getString(R.string.next), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Saves the id in ACache and the username in preferences before
                            // opening MainActivity. It then sends the login-success broadcast that
                            // makes this activity finish.
                            ACache.get(getCacheDir()).put("id", id);
                            PreferencesUtils.putString(LocationActivity.this, "username", username);
                            intentActivity(MainActivity.class, true);
                            LocalBroadcastManager.getInstance(LocationActivity.this).sendBroadcast(new Intent("broadcase.login.success"));
                        }
                    }));
                    dialog.show();

                }
            });
        }

        aMap = mapView.getMap();
        setUpAMap();
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerView);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationAdapter(this, gyms);
        recyclerView.getRefreshableView().setAdapter(adapter);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches forward the current coordinates. The "1" mode adds flag "2", and
                // the other mode adds username, password and id.
                if (lat != 0.0) {
                    Intent intent = new Intent();
                    if (flag != null && "1".equals(flag)) {
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        intent.putExtra("flag", "2");
                    } else {
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        intent.putExtra("id", id);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                    }
                    intentActivity(SearchActivity.class, intent);
                }
            }
        });
        adapter.setOnItemClickListener(new LocationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Gym gym) {
                Intent intent = new Intent();
                // Both branches send the tapped gym's gym_id. They differ only in flag "2" versus
                // the credentials, as in the search-bar handler.
                if (flag != null && "1".equals(flag)) {
                    intent.putExtra("gymId", gym.gym_id);
                    intent.putExtra("flag", "2");
                } else {
                    intent.putExtra("gymId", gym.gym_id);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    intent.putExtra("id", id);
                }
                intentActivity(BoundGymActivity.class, intent);
            }

            @Override
            public void onPicClick(String id) {

            }
        });
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpAMap() {
        // Registering this activity as the location source makes the map call activate and
        // deactivate, which store or clear mListener.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
        startLocation();
    }

    /**
     * Builds a new listener, client and options, then starts continuous high-accuracy updates
     * every DELAY milliseconds. setUpAMap calls it from init. onResume restarts the existing
     * client directly rather than calling this method.
     */
    public void startLocation()  {

        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null fix or a nonzero error code is ignored: coordinates, map and gym list
                // keep their last values.
                if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                    return;
                }
                ACache.get(LocationActivity.this).put("latitude", String.valueOf(aMapLocation.getLatitude()));
                ACache.get(LocationActivity.this).put("longitude", String.valueOf(aMapLocation.getLongitude()));
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                lat = aMapLocation.getLatitude();
                lng = aMapLocation.getLongitude();
                ACache.get(LocationActivity.this).put("latitude", String.valueOf(lat));
                ACache.get(LocationActivity.this).put("longitude", String.valueOf(lng));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                // 设置我们的覆盖物，标示所在位置
                if (mLocationOptions != null) {
                    // Skipped on the first fix, when nothing has been drawn. Later fixes clear the
                    // old marker and circle, so only the current ones stay on the map.
                    aMap.clear();
                }
                mLocationOptions = new MarkerOptions();
                mLocationOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_ico_location)).position(latLng).visible(true);
                aMap.addMarker(mLocationOptions);
                CircleOptions circleOptions = new CircleOptions();
                // Draws a 500-meter circle around the fix, with the stroke and fill colors taken
                // from resources.
                circleOptions.center(latLng).radius(500).strokeColor(getResources().getColor(R.color.invite_transparent)).visible(true).strokeWidth(0.1f).fillColor(getResources().getColor(R.color.map_circle));
                aMap.addCircle(circleOptions);
                // Each successful fix starts a gym lookup, so the list refreshes about once per
                // DELAY interval.
                getLocationNear();
            }
        };
        //初始化定位

        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置持续定位
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(DELAY);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }

    /**
     * Posts the current lat and lng, turned into decimal strings by concatenation, to the
     * "gym/bypos" route. For example, 31.5 becomes "31.5".
     */
    private void getLocationNear() {
        String url = "https://m.gymapp.example/index.php";
        RequestParams params = new RequestParams();
        params.put("r", "gym/bypos");
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        IRequest.post(LocationActivity.this, url, Gym.class, params, "location", new RequestJsonListListener<Gym>() {
            @Override
            public void requestSuccess(boolean isSuccess, List<Gym> result, String errorMessage) {
                // A successful reply replaces the whole list. A failure or error leaves the
                // previously shown gyms in place.
                if (isSuccess) {
                    gyms.clear();
                    gyms.addAll(result);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
        }
    }

    /**
     * The map calls this once the location layer is enabled, passing the listener that is stored
     * in mListener.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;

    }

    @Override
    public void deactivate() {
        mListener = null;

    }

    /**
     * By this point the client exists, because onCreate builds it through init and setUpAMap.
     * Updates resume after the onStop stop.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        mLocationClient.startLocation();
    }

    /**
     * Clears the map's location listener while the screen is paused. The location client itself
     * keeps running until onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the periodic fixes, and the gym requests they trigger, while the screen is not
        // visible.
        mLocationClient.stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Unregisters both receivers, each through the same mechanism that registered it, then
        // releases the location client.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unregisterReceiver(mBroadcastReceiver);
        mLocationClient.onDestroy();

    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener;
}
