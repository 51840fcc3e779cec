/*
 * Reads and writes strings in the app's default SharedPreferences.
 */
package com.zenrolio.mobile.comm.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写
 */
public class PreferencesUtils {

    // 没有保存过时返回 null
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
