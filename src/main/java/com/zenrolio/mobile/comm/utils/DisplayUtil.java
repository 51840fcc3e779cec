/*
 * Screen density and screen width helpers.
 */
package com.zenrolio.mobile.comm.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 rounds instead of truncating: 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
