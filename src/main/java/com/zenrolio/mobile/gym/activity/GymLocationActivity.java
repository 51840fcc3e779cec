/*
 * Shows a gym and the user's own position on an AMap map, together with the gym's name, address
 * and distance. onCreate must forward the saved state to the MapView before fetching its map. It
 * then sets the zoom and the info-window adapter and starts continuous location updates. Each
 * location fix redraws the whole overlay, and only the first fix moves the camera to the gym. The
 * latest user position is kept so that the relocate button can centre on it. onDestroy stops
 * updates and releases both the map and the location client.
 */
package com.zenrolio.mobile.gym.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.utils.StringUtil;
import com.zenrolio.mobile.my.bean.Gym;

public class GymLocationActivity extends BaseActivity implements AMap.InfoWindowAdapter{
    private MapView mapView;
    private AMap aMap;
    private Gym gym;
    private LatLng latLng;
    private static final int ZOOM_LEVEL = 16;
    /**
     * True until the first location fix, which is the only point at which the camera is moved
     * automatically.
     */
    private boolean isFirst = true;
    public AMapLocationClient mLocationClient;	 //声明mLocationClient对象
    public AMapLocationClientOption mLocationOption;
    public AMapLocationListener mLocationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_location);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate before getMap is called, or the map is not ready.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        gym = (Gym) getIntent().getSerializableExtra("gym/view");
        initGoBack();
        setTitle(gym.name);
        setUpAMap();
        startLocation();
        findViewByIdAndSetData();
    }

    private void findViewByIdAndSetData() {
        TextView gymNameTv = (TextView) findViewById(R.id.tv_gym_name);
        TextView gymAddressTv = (TextView) findViewById(R.id.tv_gym_address);
        TextView gymDistanceTv = (TextView) findViewById(R.id.tv_gym_distance);
        gymNameTv.setText(gym.name);
        gymAddressTv.setText(gym.addr);
        // The distance comes from the gym object as passed in and is not recomputed from live
        // location fixes.
        gymDistanceTv.setText(StringUtil.millsToKmills(gym.distance));
        findViewById(R.id.iv_relocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the first location fix has set latLng.
                if (latLng != null) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                }
            }
        });
    }

    private void setUpAMap() {
        aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Fixes the zoom at level 16; later camera moves change only the centre.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
        aMap.setInfoWindowAdapter(this);
    }

    // 定位
    private void startLocation() {
        mLocationListener = new AMapLocationListener(){
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                initLocationMap(aMapLocation);
            }
        };
        //初始化定位
        mLocationClient = new AMapLocationClient(App.context);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(10000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    private void initLocationMap(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            if (isFirst) {
                // The first fix centres on the gym, not on the user; Double.valueOf throws
                // NumberFormatException if lat or lng is not numeric.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(gym.lat), Double.valueOf(gym.lng))));
                isFirst = false;
            }
            // Clearing before redrawing keeps a single user marker, gym marker and circle; without
            // it, every 10-second update would add another set.
            aMap.clear();
            MarkerOptions mLocationOptions = new MarkerOptions();
            mLocationOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_ico_location))
                    .position(latLng).visible(true);
            Marker marker = aMap.addMarker(mLocationOptions);
            marker.setObject(1);

            MarkerOptions gymOptions = new MarkerOptions();
            gymOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_ico_gym))
                    .position(new LatLng(Double.valueOf(gym.lat), Double.valueOf(gym.lng))).title(gym.name).visible(true);
            Marker gymMarker = aMap.addMarker(gymOptions);
            gymMarker.setObject(1);

            CircleOptions circleOptions = new CircleOptions();
            // Draws a 50-metre accuracy-style circle around the user's latest position.
            circleOptions.center(latLng).radius(50)
                    .strokeColor(getResources().getColor(R.color.invite_transparent)).visible(true).strokeWidth((float) 0.1)
                    .fillColor(getResources().getColor(R.color.map_circle));
            aMap.addCircle(circleOptions);
        }
    }

    /**
     * Shared by both info-window builders; a null title becomes an empty string, so the view never
     * keeps stale text.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin set here is overridden to 10 on the next line, while the side margins
        // stay at 100.
        params.setMargins(100, 0, 100, 20);
        params.bottomMargin = 10;
        infoWindow.setLayoutParams(params);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops the repeating updates started in startLocation and releases the client.
        if (mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
}
