/*
 * Singleton whose one action opens the photo picker screen, which then passes the chosen photo on
 * to publishing.
 */
package com.zenrolio.mobile.camera.util;

import android.app.Activity;
import android.content.Intent;

import com.zenrolio.mobile.camera.CameraAty;

/**
 * 相机相册管理: 打开相册选择或拍摄照片, 然后发布
 */
public class CameraManager {

    /**
     * Created on the first getInst call; the second check inside the lock stops two first calls
     * from each making an instance.
     */
    private static CameraManager mInstance;

    public static CameraManager getInst() {
        if (mInstance == null) {
            synchronized (CameraManager.class) {
                if (mInstance == null) {
                    mInstance = new CameraManager();
                }
            }
        }
        return mInstance;
    }

    private CameraManager() {
    }

    /**
     * 打开相册, 选中的照片进入发布界面
     */
    public void openNewAlbum(Activity activity) {
        activity.startActivity(new Intent(activity, CameraAty.class));
    }
}
