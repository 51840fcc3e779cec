// Stand-in for Umeng's update agent, written from the app's calls: no update service is reached,
// and every check answers "no update" (status 1) through the listener, on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    // No download ever starts, so the wifi-only choice changes nothing here.
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        forceUpdate(context);
    }

    public static void forceUpdate(Context context) {
        final UmengUpdateListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(1, new UpdateResponse()));
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateResponse) {
        Log.i("UmengUpdate", "no update to show");
    }
}
