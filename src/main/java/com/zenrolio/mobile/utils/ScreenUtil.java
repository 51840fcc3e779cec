/*
 * Shared instance that reads the display width in pixels from the application context on every
 * call.
 */
package com.zenrolio.mobile.utils;

import com.zenrolio.mobile.App;

public class ScreenUtil {
	private static final ScreenUtil instance = new ScreenUtil();

	public static ScreenUtil getInstance() {
		return instance;
	}

	public int getScreenWidth() {
		return App.context.getResources().getDisplayMetrics().widthPixels;
	}
}
