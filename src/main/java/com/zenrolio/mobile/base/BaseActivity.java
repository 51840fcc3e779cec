/*
 * Base activity that the app's screens extend for shared window setup, popups, navigation and
 * title-bar helpers. onCreate may tint the status bar on MIUI or Flyme builds, locks portrait
 * orientation, and registers a local logout receiver that finishes the activity. onDestroy
 * unregisters that receiver and sets isDestroy, which the delayed popup dismissal checks.
 * includeStatusBar is set only in onCreate and makes getStatusBarHeight return 0, so top popups
 * are offset by the status bar only when the tint branch was skipped. The title, back and
 * right-side helpers look views up by fixed ids in whatever layout the subclass has set.
 */
package com.zenrolio.mobile.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.utils.SystemBarTintManager;
import com.zenrolio.mobile.comm.widget.TopPopWindow;
import com.zenrolio.mobile.config.BaseConfig;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class BaseActivity extends FragmentActivity implements BaseConfig {

    /**
     * Read only inside onCreate, so a subclass must change it before calling super.onCreate for
     * the change to have any effect.
     */
    public boolean needTitle = true;
    /**
     * True only after the MIUI/Flyme branch ran with needTitle set; it then forces
     * getStatusBarHeight to return 0.
     */
    private boolean includeStatusBar;
    /**
     * 记录弹窗的高度
     */
    private int popHeight;
    /**
     * Popup from the latest showTopToast call; replaced on each call.
     */
    private TopPopWindow topPopWindow;
    /**
     * Set in onDestroy and read by showTopToast and its delayed task, so they skip showing or
     * dismissing once the activity is gone.
     */
    private boolean isDestroy;
    private BroadcastReceiver logoutReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tinting is tried only on these system builds; elsewhere includeStatusBar stays false and
        // the real status bar height is used as the popup offset.
        if (SystemBarTintManager.sIsMiuiV6 || SystemBarTintManager.sIsMiuiV7 || SystemBarTintManager.isFlyme()) {
            if (needTitle) {//可以留出状态栏的高度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 先判断是否为魅族手机，让状态栏黑色
                    if (SystemBarTintManager.isFlyme())
                        setMeizuDarkIcon();
                    setTranslucentStatus(true);
                    SystemBarTintManager tintManager = new SystemBarTintManager(this);
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setStatusBarTintResource(R.color.white);
                    // 状态栏字体设置为深色
                    tintManager.setStatusBarDarkMode(true, this);// 状态栏黑色
                }
                // Set even below KITKAT, where no tint was applied, so getStatusBarHeight still
                // returns 0 on those devices.
                includeStatusBar = true;
            }
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Each instance registers in onCreate and unregisters in onDestroy, so a local
        // broadcast.logout finishes every live activity built on this class.
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(logoutReceiver
                , new IntentFilter("broadcast.logout"));
    }

    /**
     * Sets the meizu dark icon.
     */
    private void setMeizuDarkIcon() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Class<?> instance = WindowManager.LayoutParams.class;
        try {
            // 1 << 9 is 512; it is ORed in so that any bits already set in meizuFlags are kept.
            int value = 1 << 9;
            // Looked up by reflection; when the field is absent, NoSuchFieldException is caught
            // and printed and the window attributes are not reapplied.
            Field field = instance.getDeclaredField("meizuFlags");
            int origin = field.getInt(lp);
            field.set(lp, origin | value);
            // The changed params take effect only once they are passed back through setAttributes.
            getWindow().setAttributes(lp);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run on a thread with a Looper, normally the main thread, because the delayed dismissal
     * uses new Handler() bound to the calling thread.
     */
    public void showTopToast(int leftIvRes, String title, String content, int rightIvRes, View.OnClickListener listener) {
        // Only one top toast shows at a time: a still-visible earlier popup is dismissed before
        // the field is replaced.
        if (topPopWindow != null) {
            if (topPopWindow.isShowing()) {
                topPopWindow.dismiss();
            }
        }
        // The offset is 0 when includeStatusBar is true; otherwise it is the platform status bar
        // height.
        topPopWindow = new TopPopWindow(this, getStatusBarHeight());
        // Captured in a final local because topPopWindow may already point to a newer popup when
        // the timer fires; with two calls 1 s apart, each timer dismisses only its own popup.
        final TopPopWindow shownPopWindow = topPopWindow;
        // Acts after 2000 ms on the popup created by this call only. The
        // isDestroy check skips work once the activity has been destroyed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy && shownPopWindow.isShowing()) {
                    shownPopWindow.dismiss();
                }
            }
        }, 2000);
        // After destruction the popup is still built but never shown.
        if (!isDestroy) {
            topPopWindow.showPopToast(leftIvRes, title, content, rightIvRes, listener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so Umeng analytics records each pause of
        // this screen.
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up the platform dimen status_bar_height; a missing resource gives id 0 and a height of
     * 0. When includeStatusBar is true it returns 0 regardless, for example on a tinted MIUI
     * screen.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = this.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        if (includeStatusBar) {
            result = 0;
        }
        return result;
    }

    /**
     * 设置通知栏透明 支持4.4以上版本
     *
     * @param on
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Read-modify-write of the flags keeps the other window flags; on=false clears only this
        // bit.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Needed for the flag change to reach the window.
        win.setAttributes(winParams);
    }

    public void showPop(View view, String popError, String popErrorInfo, int resId) {
        // Unlike showTopToast, each call builds its own popup anchored to view and leaves earlier
        // ones alone; its own timer dismisses it 2000 ms later.
        final TopPopWindow topPopWindow = new TopPopWindow(this, popError, popErrorInfo, resId);
        topPopWindow.showPopupWindow(view);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                topPopWindow.dismiss();
            }
        }, 2000);

    }


    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    public void intentActivity(Class cls, boolean needFinishCurrent) {
        // startActivity runs before finish, so the new screen is launched before this one closes.
        startActivity(new Intent(BaseActivity.this, cls));
        if (needFinishCurrent) {
            finish();
        }
    }

    public void intentActivity(Class cls) {
        intentActivity(cls, false);
    }

    public void intentActivity(Class cls, Intent intent) {
        intentActivity(cls, intent, false);
    }

    public void intentActivity(Class cls, Intent intent, boolean needFinishCurrent) {
        // setClass overwrites any component already set on the caller's intent, while its extras
        // and flags are kept.
        intent.setClass(BaseActivity.this, cls);
        startActivity(intent);
        if (needFinishCurrent) {
            finish();
        }
    }

    /**
     * Does nothing when the current layout has no tv_title.
     */
    public void setTitle(String title) {
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        // titleTv 没同时,赋值的时候可能因没有初始化失败报空指针
        if (titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
    }

    protected void initRightView(int resId, View.OnClickListener onClickListener) {
        // The layout must contain iv_right, because the lookup result is used directly.
        ImageView rightIv = (ImageView) findViewById(R.id.iv_right);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setBackgroundResource(resId);
        rightIv.setOnClickListener(onClickListener);
    }

    protected void initRightTextView(String text, int textColor, View.OnClickListener listener) {
        // Delegates to the two-argument overload, then colors the view it returns.
        TextView textView = initRightTextView(text, listener);
        textView.setTextColor(textColor);
    }

    protected void setRightTextColor(int textColor) {
        TextView rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setTextColor(textColor);
    }

    protected TextView initRightTextView(String text, View.OnClickListener onClickListener) {
        // The layout must contain tv_right; the same holds for setRightTextColor.
        TextView rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(text);
        rightTv.setOnClickListener(onClickListener);
        return rightTv;
    }

    /**
     * The default back action finishes this activity; layouts without iv_back are left untouched.
     */
    public void initGoBack() {
        // todo 返回按钮的唯一id
        initGoBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initGoBack(View.OnClickListener listener) {
        ImageView backIv = (ImageView) findViewById(R.id.iv_back);
        if (backIv != null) {
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(listener);
        }
    }

    public void initClose(View.OnClickListener listener) {
        // Same pattern as initGoBack but for iv_destroy, with the action supplied by the caller.
        ImageView backIv = (ImageView) findViewById(R.id.iv_destroy);
        if (backIv != null) {
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(listener);
        }
    }

    public void closeInput(View view) {
        // A null view is ignored because hiding the keyboard needs its window token.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 判断是否已经登录
     *
     * @return
     */
    public boolean isLogin() {
        boolean isLogin = true;
        // TextUtils.isEmpty treats both a null and an empty id as logged out. In that case an
        // error toast with no right icon (0) and no click listener is shown before returning
        // false.
        if (TextUtils.isEmpty(CommData.getInstance().getMyId())) {
            isLogin = false;
            showTopToast(R.mipmap.ic_pop_error, "\u6ca1\u6709\u767b\u5f55", "", 0, null);
        }
        return isLogin;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any showTopToast timer still pending after this point skips its dismiss.
        isDestroy = true;
        // Balances the registration in onCreate, so a destroyed activity no longer receives logout
        // broadcasts.
        LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(logoutReceiver);

    }
}
