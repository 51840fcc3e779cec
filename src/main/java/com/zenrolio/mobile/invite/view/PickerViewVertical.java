package com.zenrolio.mobile.invite.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrolio.mobile.comm.widget.PickerView;

/**
 * The picker laid out top to bottom.
 */
public class PickerViewVertical extends PickerView {

    public PickerViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
