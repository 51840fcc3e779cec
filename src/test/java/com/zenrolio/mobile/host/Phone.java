package com.zenrolio.mobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrolio.mobile.App;

/**
 * The app as the phone installs and starts it (robolectric.properties names it): what its manifest asks is granted
 * at install, before App.onCreate sets up the image cache on the SD card; each start is a new process.
 */
public class Phone extends App {
    @Override
    public void onCreate() {
        try {
            String[] asked = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
            shadowOf(this).grantPermissions(asked == null ? new String[0] : asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy(); // a new process: no image loader of the last run, with its cache dir
        }
        super.onCreate();
    }
}
