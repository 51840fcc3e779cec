/*
 * Holds one dialog entry as either an icon resource or text, optionally with a text colour
 * resource, together with a click listener.
 */
package com.zenrolio.mobile.comm.bean;

import android.view.View;

public class DialogParams {
    public String content;
    public int textColorRes;
    public int iconRes;

    public View.OnClickListener onClickListener;

    public DialogParams(int iconRes, View.OnClickListener onClickListener) {
        this.iconRes = iconRes;
        this.onClickListener = onClickListener;
    }



    /**
     * Leaves textColorRes at 0 and iconRes at 0.
     */
    public DialogParams(String content, View.OnClickListener onClickListener) {
        this.content = content;
        this.onClickListener = onClickListener;
    }

    public DialogParams(String content, int textColorRes,
                        View.OnClickListener onClickListener) {
        this.content = content;
        this.textColorRes = textColorRes;
        this.onClickListener = onClickListener;
    }

    /**
     * Leaves every field at its default (null or 0), so callers assign the public fields directly.
     */
    public DialogParams() {
    }
}
