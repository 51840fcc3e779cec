/*
 * Static helpers that ask ActivityManager about the running app: whether the current process has a
 * given name, and whether another package's activity is on top.
 */
package com.zenrolio.mobile.comm.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Application 工具类
 */
public class AppUtils {
    /**
     * Throwing here stops instantiation even through reflection, because the class only offers
     * static methods.
     */
    private AppUtils() {
        throw new AssertionError();
    }

    /**
     * Matches on this process's pid as well as the name, so only the calling process can match. A
     * null context gives false, as does a list that ListUtils reports empty.
     */
    public static boolean isNamedProcess(Context context, String processName) {
        if (context == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager
                .getRunningAppProcesses();
        if (ListUtils.isEmpty(processInfoList)) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo != null && processInfo.pid == pid
                    && ObjectUtils.isEquals(processName, processInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isApplicationInBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task only, the one at the top of the stack.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            // Returns true only when the top activity belongs to a different package. An empty
            // list or a null topActivity falls through to false.
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


}
