/*
 * Map screen with two modes, chosen by the launching intent. When a latitude extra is present, it
 * shows the given latitude, longitude and address as a fixed marker with a 50-metre circle. When
 * that extra is missing or empty, it runs repeating location updates and redraws the marker on
 * each successful fix. In that mode a send button returns the latest latitude, longitude and
 * address as RESULT_OK extras. The map view and the location client follow the activity lifecycle
 * callbacks, and each marker's popup is built from its title.
 */
package com.zenrolio.mobile.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class LocationMapActivity extends BaseActivity implements AMap.InfoWindowAdapter {
    /**
     * This zoom is applied once in setUpAMap, and later camera moves only change the centre, so it
     * stays in effect.
     */
    private static final int ZOOM_LEVEL = 16;
    private MapView mapView;
    private AMap aMap;
    /**
     * Only the first position shown moves the camera, so later fixes redraw the marker without
     * recentring the map.
     */
    private boolean isFirst = true;
    private LatLng latLng;
    public AMapLocationClient mLocationClient;
    public AMapLocationListener mLocationListener;
    public AMapLocationClientOption mLocationOption;
    /**
     * True in send mode, that is, when no latitude extra was passed.
     */
    private boolean isSend;
    /**
     * lat, lng and address hold the position being shown, and in send mode they are what the send
     * button returns.
     */
    private String lat;
    private String lng;
    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView gets onCreate before its map is fetched, as its lifecycle requires.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        String tile = "发送位置";
        // A missing extra and an empty one both select send mode.
        if (TextUtils.isEmpty(getIntent().getStringExtra("latitude"))) {
            isSend = true;
        }
        if (!isSend) {
            tile = "Ta的位置";
            // In view mode, latitude and longitude must both parse as doubles in initLocationMap,
            // or it throws.
            lat = getIntent().getStringExtra("latitude");
            lng = getIntent().getStringExtra("longitude");
            address = getIntent().getStringExtra("address");
            initLocationMap(lat, lng, address);
        } else {
            initRightTextView("发送", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sending waits until a successful fix has filled lat and lng, so taps before
                    // that do nothing.
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        Intent intent = new Intent();
                        intent.putExtra("latitude", lat);
                        intent.putExtra("longitude", lng);
                        intent.putExtra("address", address);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            startLocation();
        }
        initGoBack();
        setTitle(tile);
        setUpAMap();

    }


    /**
     * 初始化AMap对象
     */
    private void setUpAMap() {
        aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        aMap.getUiSettings().setZoomControlsEnabled(false);//设置是否显示缩放控件

        aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));//设置地图缩放级别

        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Starts repeating high-accuracy fixes every 10000 ms, with address data, on a client built
     * from the application context. Each fix is passed to initLocationMap.
     */
    private void startLocation() {
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                initLocationMap(aMapLocation);
            }
        };

        //声明mLocationClient对象
        mLocationClient = new AMapLocationClient(App.context);
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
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
        // A null or failed fix is ignored, and the previous marker and coordinates stay.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            lat = String.valueOf(aMapLocation.getLatitude());
            lng = String.valueOf(aMapLocation.getLongitude());
            latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // Only the first successful fix recentres the map.
            if (isFirst) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                isFirst = false;
            }
            // Clearing first removes the previous marker and circle, so each fix leaves exactly
            // one of each on the map.
            aMap.clear();
            // The parts are joined with no separator: province A, city B and road C give ABC, and
            // a null part becomes the text null.
            address = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getRoad();
            MarkerOptions mLocationOptions = new MarkerOptions();
            mLocationOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_ico_location))
                    .position(latLng)
                    .title("我在 " + address)
                    .visible(true);
            Marker mMarkerYue1 = aMap.addMarker(mLocationOptions);
            mMarkerYue1.setObject(1);
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(latLng);
            circleOptions.radius(50);//设置圆形半径，单位为米
            circleOptions.strokeColor(getResources().getColor(R.color.invite_transparent));//设置圆形边框颜色
            circleOptions.visible(true);//设置圆形是否可见
            circleOptions.strokeWidth(0.1f);//设置圆形边框宽度
            circleOptions.fillColor(getResources().getColor(R.color.map_circle));//设置圆形填充颜色
            aMap.addCircle(circleOptions);
        }
    }
    private void initLocationMap(String lat, String lng, String address) {
            // Double.valueOf throws on null or non-numeric text, so view mode needs both
            // coordinates in the intent.
            latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            if (isFirst) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                isFirst = false;
            }
            // Draws the same marker and circle as the live-fix version, but from the passed
            // values, leaving the lat and lng fields as onCreate set them.
            aMap.clear();
            MarkerOptions mLocationOptions = new MarkerOptions();
            mLocationOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_ico_location))
                    .position(latLng)
                    .title("我在 " + address)
                    .visible(true);
            Marker mMarkerYue1 = aMap.addMarker(mLocationOptions);
            mMarkerYue1.setObject(1);
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(latLng);
            circleOptions.radius(50);//设置圆形半径，单位为米
            circleOptions.strokeColor(getResources().getColor(R.color.invite_transparent));//设置圆形边框颜色
            circleOptions.visible(true);//设置圆形是否可见
            circleOptions.strokeWidth(0.1f);//设置圆形边框宽度
            circleOptions.fillColor(getResources().getColor(R.color.map_circle));//设置圆形填充颜色
            aMap.addCircle(circleOptions);
    }
    @Override
    public void onStop() {
        super.onStop();
        // The location client exists only in send mode, so view mode has nothing to stop here.
        if (mapView != null) {
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the map view resumes here; location updates stopped in onPause are not started
        // again.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            // The location client is destroyed together with the map view.
            mapView.onDestroy();
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflates the popup body and fills in its title text.
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin of 20 is overwritten on the next line, leaving margins of 100, 0, 100
        // and 10 pixels for left, top, right and bottom.
        params.setMargins(100, 0, 100, 20);
        params.bottomMargin = 10;
        infoWindow.setLayoutParams(params);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        // A marker with no title gets empty text.
        if (title != null) {
            titleUi.setText(title);

        } else {
            titleUi.setText("");
        }
    }
}
