/*
 * Full-width banner popup shown at the top of the screen, with an icon, a title, a detail line and
 * a close icon. It has two set-up paths. The Activity constructor fills everything at once through
 * init(), uses a 70 dp height and a black background, and wires the close icon to onClick, which
 * dismisses the popup. The statusBarHeight constructor runs init(Context), leaves the views as the
 * layout defines them, and fills them later in showPopToast, which shows the popup offset below
 * the status bar. Both paths cast the context to Activity to read the display width.
 */
package com.zenrolio.mobile.comm.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.DisplayUtil;

/***
 * Top Pop Window
 */
public class TopPopWindow extends PopupWindow implements View.OnClickListener {
    private View conentView;
    private TextView tv_pop_error;
    private TextView tv_pop_error_info;
    private ImageView iv_pop_delete;
    private ImageView iv_pop_right;
    private Context context;

    private LayoutInflater inflater;
    private String popError;
    private String popErrorInfo;
    private int resId;
    /**
     * Stays 0 for the Activity constructor; in the other path it sets both the y offset and the
     * height choice.
     */
    private int statusBarHeight;

    public TopPopWindow(Activity context, String popError, String popErrorInfo, int resId) {
        this.context = context;
        this.popError = popError;
        this.popErrorInfo = popErrorInfo;
        this.resId = resId;

        init();
    }

    public TopPopWindow(Context context, int statusBarHeight) {
        this.context = context;
        this.statusBarHeight = statusBarHeight;
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        conentView = inflater.inflate(R.layout.popwindow_top_layout, null);
        tv_pop_error = (TextView) conentView.findViewById(R.id.tv_pop_error);
        tv_pop_error_info = (TextView) conentView.findViewById(R.id.tv_pop_error_info);
        iv_pop_delete = (ImageView) conentView.findViewById(R.id.iv_pop_delete);
        iv_pop_right = (ImageView) conentView.findViewById(R.id.iv_pop_right);

        // The cast assumes the Context is an Activity and throws ClassCastException otherwise; the
        // height set below is 70 dp when statusBarHeight is 0 and 48 dp otherwise.
        int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        // 设置PopupWindow的View
        setContentView(conentView);
        // 设置PopupWindow弹出窗体的宽
        setWidth(w);
        // 设置PopupWindow弹出窗体的高
        setHeight(DisplayUtil.dip2px(context, statusBarHeight == 0 ? 70 : 48));
        // 设置PopupWindow弹出窗体不可获取焦点
        setFocusable(false);
        // Neither focusable nor outside-touchable, so the popup does not take the back key or
        // close on taps outside it.
        setOutsideTouchable(false);
        // 刷新状态
        update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener
        setBackgroundDrawable(dw);
        // Both branches return false, so the interceptor never consumes an event and touches go
        // through the popup's normal handling.
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                return false;
            }
        });
        //设置动画
        setAnimationStyle(R.style.TopPopAnimation);
    }

    /***
     * @param leftIcon  左部图片
     * @param popError  标题
     * @param popErrorInfo  消息内容
     * @param rightIcon  右部图片
     */
    public void showPopToast(int leftIcon, String popError, String popErrorInfo, int rightIcon, View.OnClickListener cLister) {
        // leftIcon is placed on iv_pop_right; views are only ever made visible here, never hidden,
        // so a reused popup keeps earlier parts shown.
        if (leftIcon != 0) {
            iv_pop_right.setVisibility(View.VISIBLE);
            iv_pop_right.setImageResource(leftIcon);
        }
        if (!TextUtils.isEmpty(popError)) {
            tv_pop_error.setVisibility(View.VISIBLE);
            tv_pop_error.setText(popError);
        }

        if (!TextUtils.isEmpty(popErrorInfo)) {
            tv_pop_error_info.setVisibility(View.VISIBLE);
            tv_pop_error_info.setText(popErrorInfo);
        }

        if (rightIcon != 0) {
            iv_pop_delete.setVisibility(View.VISIBLE);
            iv_pop_delete.setImageResource(rightIcon);
        }
        // init(Context) sets no click handler on the close icon, so without cLister the icon does
        // nothing when tapped.
        if (cLister != null) {
            iv_pop_delete.setVisibility(View.VISIBLE);
            iv_pop_delete.setOnClickListener(cLister);
        }
        //设置顶部预留高度
        showAtLocation(conentView, Gravity.TOP, 0, statusBarHeight);
    }

    private void init() {
        inflater = LayoutInflater.from(context);
        conentView = inflater.inflate(R.layout.popwindow_top_layout, null);
        tv_pop_error = (TextView) conentView.findViewById(R.id.tv_pop_error);
        tv_pop_error_info = (TextView) conentView.findViewById(R.id.tv_pop_error_info);
        iv_pop_delete = (ImageView) conentView.findViewById(R.id.iv_pop_delete);
        iv_pop_right = (ImageView) conentView.findViewById(R.id.iv_pop_right);

        // All four views are forced visible here, unlike the other path, where showPopToast
        // reveals them one by one.
        iv_pop_right.setVisibility(View.VISIBLE);
        tv_pop_error.setVisibility(View.VISIBLE);
        tv_pop_error_info.setVisibility(View.VISIBLE);
        iv_pop_delete.setVisibility(View.VISIBLE);

        tv_pop_error.setText(popError);
        tv_pop_error_info.setText(popErrorInfo);
        iv_pop_delete.setOnClickListener(this);
        // resId is set as a background here, not as the image source as in showPopToast.
        iv_pop_right.setBackgroundResource(resId);

        int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        // 设置PopupWindow的View
        this.setContentView(conentView);
        // 设置PopupWindow弹出窗体的宽
        setWidth(w);
        // 设置PopupWindow弹出窗体的高
        setHeight(DisplayUtil.dip2px(context, 70));
        // 设置PopupWindow弹出窗体不可获取焦点
        setFocusable(false);
        setOutsideTouchable(false);
        // 刷新状态
        update();
        // 实例化一个ColorDrawable颜色为黑色
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.black));
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener
        setBackgroundDrawable(dw);
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                return false;
            }
        });
        setAnimationStyle(R.style.TopPopAnimation);
    }

    public void applyCompat() {
        // Switches the owning Activity's window to full screen only on API 19 and later; earlier
        // versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /***
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Works as a toggle: a call while the popup is shown dismisses it instead of showing it
        // again, and the y offset is 0 here, unlike in showPopToast.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            showAtLocation(parent, Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the close icon is registered with this listener, and only in the Activity
            // constructor path.
            case R.id.iv_pop_delete:
                this.dismiss();
                break;
            default:
                break;
        }
    }

}
