// Stand-in for the Baidu map SDK's Overlay: something added on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
