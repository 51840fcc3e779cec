/*
 * Sends local paths to Universal Image Loader's displayImage.
 */
package com.zenrolio.mobile.comm.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {

    // 显示本地图片，没有 scheme 的路径按文件处理
    public static void displayLocalImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri.contains("://") ? uri : "file://" + uri, imageView, options);
    }
}
