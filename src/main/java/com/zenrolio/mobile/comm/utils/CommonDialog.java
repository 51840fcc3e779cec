/*
 * Dialog built on R.layout.dialog with a title bar, a FrameLayout content slot and up to three
 * buttons (ok, cancel, prepare). Callers either put their own layout into the slot with
 * setContentLayout, or call setMessage, which inflates the default text layout. Listeners and
 * button texts are only stored by their setters; show() applies them, so they must be set before
 * show(). onClick forwards each button tap to the matching DialogInterface listener.
 */
package com.zenrolio.mobile.comm.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;

/**
 * 通用的Dialog弹出框，带有确定，取消两个按钮 ,包含一个LayoutContent布局，可以在这里面放一个自定义的View
 */

public class CommonDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Inflated into the content slot by setMessage when the slot has no default text view yet.
     */
    private static final int default_layout_id = R.layout.common_default_dialog_layout;
    private TextView dialog_title;
    private RelativeLayout dialog_title_layout;
    private FrameLayout dialog_content;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener prepareListener;
    private String positiveBtnTxt;
    private String cancelBtnTxt;
    private String prepareBtnTxt;
    /**
     * Nonzero once setContentLayout has run; show() then skips all button setup.
     */
    private int customLayoutId;
    /**
     * Set only by setMessage with non-empty text; show() needs it to wire any button.
     */
    private CharSequence showMsg;
    /**
     * 0 means keep the layout's text size. It is applied only inside setMessage, so call
     * setMessageTextSize first.
     */
    private float mMessageTextSize = 0;

    /**
     * Uses the base Dialog's default theme. The OnCancelListener parameter goes to the superclass
     * and is unrelated to the cancelListener field.
     */
    public CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // initView must come after setContentView, because findViewById only finds views once the
        // layout is set.
        setContentView(R.layout.dialog);
        initView();
    }

    public CommonDialog(Context context) {
        this(context, R.style.YaoDianDialog);
    }

    public CommonDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.dialog);
        initView();
    }

    /**
     * Caches the title bar, title text and content slot; later setters dereference these without
     * null checks.
     */
    private void initView() {
        dialog_title_layout = (RelativeLayout) this.findViewById(R.id.dialog_title_layout);
        dialog_title = (TextView) this.findViewById(R.id.dialog_title_txt);
        dialog_content = (FrameLayout) this.findViewById(R.id.dialog_content);
    }

    /**
     * The single-argument TextView.setTextSize treats the value as sp.
     */
    public void setMessageTextSize(float size) {
        mMessageTextSize = size;
    }

    @Override
    public void setTitle(CharSequence text) {
        // Writes to the layout's own title view, not to the window title the base Dialog would
        // set.
        dialog_title.setText(text);
    }

    public void setTitleDismiss() {
        // GONE hides the whole title bar and frees its space.
        dialog_title_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each button gets this listener only in show() and only when its listener is non-null.
        // The which argument passed on is the button's resource id, not a DialogInterface.BUTTON_
        // constant.
        switch (v.getId()) {
            case R.id.btn_ok:
                positiveListener.onClick(CommonDialog.this, R.id.btn_ok);
                break;
            case R.id.btn_cancel:
                cancelListener.onClick(CommonDialog.this, R.id.btn_cancel);
                break;
            case R.id.btn_prepare:
                prepareListener.onClick(CommonDialog.this, R.id.btn_prepare);
                break;
        }

    }

    /**
     * 设置自定义的内容布局，若没有设置，默认为加载默认的布局(common_default_dialog_layout.xml)
     *
     * @param layoutID
     */
    public void setContentLayout(int layoutID) {
        // Recorded so show() treats this as a custom-content dialog.
        customLayoutId = layoutID;
        // With a null parent the root's layout_ attributes are dropped; addView then gives the
        // view FrameLayout's default params.
        View view = getLayoutInflater().inflate(layoutID, null);
        // Clears earlier content, including a default message layout, so the slot holds one view.
        dialog_content.removeAllViews();
        dialog_content.addView(view);
    }

    @Override
    public void show() {

        // A custom layout bypasses the button row, so button listeners set on such a dialog are
        // never attached.
        if (customLayoutId != 0) {
            // BadTokenException is thrown when the owning window is gone, for example after the
            // Activity has finished; dismissing keeps the app from crashing and leaves nothing
            // shown.
            try {
                super.show();
            } catch (WindowManager.BadTokenException ex) {
                dismiss();
            } catch (IllegalStateException ex) {
                dismiss();
            }
            return;
        } else {
            // Buttons are wired only when there is a message and at least one listener. Example:
            // setMessage("Delete?") with only setPositiveBtnListener shows OK and hides cancel,
            // ivLine1 and prepare.
            if (showMsg != null && !"".equals(showMsg) && (positiveListener != null || cancelListener != null || prepareListener!= null)) {
                LinearLayout ok_cancel_layout = (LinearLayout) this.findViewById(R.id.ok_cancel_layout);
                ok_cancel_layout.setVisibility(View.VISIBLE);
                Button positiveBtn = (Button) this.findViewById(R.id.btn_ok);
                Button cancelBtn = (Button) this.findViewById(R.id.btn_cancel);
                Button prepareBtn = (Button) this.findViewById(R.id.btn_prepare);
                if (positiveListener == null) {
                    positiveBtn.setVisibility(View.GONE);
                } else {
                    positiveBtn.setOnClickListener(this);
                    // A null or empty text keeps the label from the layout.
                    if (positiveBtnTxt != null && !positiveBtnTxt.equals("")) {
                        positiveBtn.setText(positiveBtnTxt);

                    }
                    positiveBtn.setVisibility(View.VISIBLE);
                }
                if (cancelListener == null) {
                    cancelBtn.setVisibility(View.GONE);
                    // ivLine1 is hidden together with the cancel button, and in no other case.
                    ImageView ivLine1 = (ImageView) findViewById(R.id.ivLine1);
                    ivLine1.setVisibility(View.GONE);

                } else {

                    if (cancelBtnTxt != null && !cancelBtnTxt.equals("")) {
                        cancelBtn.setText(cancelBtnTxt);
                    }
                    cancelBtn.setOnClickListener(this);
                    cancelBtn.setVisibility(View.VISIBLE);
                }
                if (prepareListener == null) {
                    prepareBtn.setVisibility(View.GONE);
                } else {
                    if (prepareBtnTxt != null && !prepareBtnTxt.equals("")) {
                        prepareBtn.setText(prepareBtnTxt);
                    }
                    prepareBtn.setOnClickListener(this);
                    prepareBtn.setVisibility(View.VISIBLE);
                }
            }
            // Runs even when no message or listener was set, so a dialog with only the title can
            // appear.
            try {
                super.show();
            } catch (WindowManager.BadTokenException ex) {
                dismiss();
            } catch (IllegalStateException ex){
                dismiss();
            }
        }

    }

    /**
     * 设置文本内容，若设置自定义布局，请直接通过 getContentView()方法，获得布局添加到页面上去
     *
     * @param showMsg 要显示的内容
     * @return 返回设置的TextView
     */
    public TextView setMessage(CharSequence showMsg) {
        // Null or empty text returns null and keeps any earlier message.
        if (showMsg == null || "".equals(showMsg)) {
            return null;
        }
        this.showMsg = showMsg;
        // On later calls the default text view already exists in the slot and is reused.
        TextView textView = (TextView) findViewById(R.id.default_dialog_content_txt);
        if (textView != null) {
            if (mMessageTextSize != 0) {
                textView.setTextSize(mMessageTextSize);
            }
            textView.setText(showMsg);
        } else {
            // Reached on the first call or after setContentLayout. The custom content is replaced,
            // but customLayoutId stays nonzero, so show() still skips the buttons.
            View view = getLayoutInflater().inflate(default_layout_id, null);
            dialog_content.removeAllViews();
            dialog_content.addView(view);
            // Looked up again after addView, because the freshly added default layout provides
            // this id.
            textView =  (TextView) findViewById(R.id.default_dialog_content_txt);
            if (mMessageTextSize != 0) {
                textView.setTextSize(mMessageTextSize);
            }
            textView.setText(showMsg);
        }
        return textView;
    }

    /**
     * 设置取消按钮监听
     */
    public void setCancelBtnListener(DialogInterface.OnClickListener cancelListener) {
        // Stored only; it takes effect in the next show().
        this.cancelListener = cancelListener;
    }

    /**
     * 设置确定按钮监听
     */
    public void setPositiveBtnListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setPrepareBtnListener(DialogInterface.OnClickListener prepareListener){
        this.prepareListener = prepareListener;
    }

    /**
     * 设置确定按钮文字
     */
    public void setPositiveBtnTxt(String positiveBtnTxt) {
        // Null or empty input is ignored rather than clearing a label set earlier.
        if (positiveBtnTxt != null && !"".equals(positiveBtnTxt)) {
            this.positiveBtnTxt = positiveBtnTxt;
        }
    }

    /**
     * 设置取消按钮文字
     */
    public void setCancelBtnTxt(String cancelBtnTxt) {
        if (cancelBtnTxt != null && !"".equals(cancelBtnTxt)) {
            this.cancelBtnTxt = cancelBtnTxt;
        }
    }

    public void setPrepareBtnTxt(String prepareBtnTxt){
        if(prepareBtnTxt != null && !"".equals(prepareBtnTxt))
            this.prepareBtnTxt = prepareBtnTxt;
    }

    /**
     * 获取默认布局的内容View,若没有使用默认的布局，返回null，或者使用自定义布局
     */
    public TextView getDefaultText() {
        // Null until setMessage has inflated the default layout, unless a custom layout uses the
        // same id.
        return (TextView) findViewById(R.id.default_dialog_content_txt);
    }

    /**
     * 获取内容布局，你可以把你自定义的内容布局加到这个容器中来
     */
    public ViewGroup getContentView() {
        // Views added here directly do not change customLayoutId, so show() still runs the
        // message-based button logic.
        return dialog_content;
    }

    public String getMessage() {
        // Needs an earlier non-empty setMessage; otherwise showMsg is null and this throws
        // NullPointerException.
        return (String) showMsg.toString();
    }

}
