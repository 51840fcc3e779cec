/*
 * Colours the status bar area by adding a view as tall as the status bar to the top of the
 * window's decor view, hidden until setStatusBarTintEnabled shows it. Static helpers read the
 * ro.miui.ui.version.name system property by reflection and test whether Build.DISPLAY contains
 * "flyme". setStatusBarDarkMode toggles dark status bar icons from Build.VERSION_CODES.M on.
 */
package com.zenrolio.mobile.comm.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在透明状态栏下方放一个状态栏高度的色块
 */
public class SystemBarTintManager {

    /**
     * Read once at class load. Any reflection failure yields "", so both flags are false.
     */
    public static boolean sIsMiuiV6 = "V6".equals(systemProperty("ro.miui.ui.version.name"));
    public static boolean sIsMiuiV7 = "V7".equals(systemProperty("ro.miui.ui.version.name"));

    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without the system dimen the height is 0 and the tint view takes no space.
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        // Stays GONE until enabled, so adding it draws nothing over the content.
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    private static String systemProperty(String name) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return "";
        }
    }

    // 魅族 Flyme 系统
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }

    // 状态栏字体和图标为深色（dark 为 true）或浅色
    public void setStatusBarDarkMode(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Changes only the light-status-bar bit and leaves the other flags as they were.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
