// Stand-in for the Baidu map SDK's OverlayOptions: the description of an Overlay to add on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
