// Stand-in for the Baidu map SDK's MyLocationConfiguration: how a BaiduMap shows the user's own location.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    final LocationMode mode;
    final boolean showDirection;
    final BitmapDescriptor icon;

    public MyLocationConfiguration(LocationMode mode, boolean showDirection, BitmapDescriptor icon) {
        this.mode = mode;
        this.showDirection = showDirection;
        this.icon = icon;
    }

    public enum LocationMode {
        FOLLOWING
    }
}
