/*
 * Writes an error to the Android log, tagged with the class's simple name.
 */
package com.zenrolio.mobile.utils;

import android.util.Log;

public class LogUtil {

	public static void error(Class<?> clazz, String msg) {
		Log.e(clazz.getSimpleName(), String.valueOf(msg));
	}
}
