package com.zenrolio.mobile.invite.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrolio.mobile.comm.widget.PickerView;

/**
 * The picker laid out left to right.
 */
public class PickerViewHorizontal extends PickerView {

    public PickerViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
