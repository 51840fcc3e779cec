/*
 * Derives the album thumbnail size from the screen width App reports.
 */
package com.zenrolio.mobile.comm.utils;

import com.zenrolio.mobile.App;

public class DistanceUtil {

    // 相册每行 4 张图，每张的边长
    public static int getCameraAlbumWidth() {
        return App.getApp().getScreenWidth() / 4;
    }
}
