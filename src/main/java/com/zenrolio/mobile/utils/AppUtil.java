/*
 * Static helper that hides the soft keyboard for a view's window.
 */
package com.zenrolio.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtil {

	public static void hideSoftInput(Activity activity, View view) {
		// A null view is ignored, so callers may pass getCurrentFocus() directly.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
