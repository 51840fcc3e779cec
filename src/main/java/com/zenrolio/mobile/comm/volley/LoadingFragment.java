/*
 * Wraps a ProgressDialog in a DialogFragment so the support fragment manager can show and dismiss
 * it.
 */
package com.zenrolio.mobile.comm.volley;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 请求时的加载框
 */
public class LoadingFragment extends DialogFragment {

    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads msg when the dialog is created, so setMsg must come before show.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(msg);
        return dialog;
    }
}
