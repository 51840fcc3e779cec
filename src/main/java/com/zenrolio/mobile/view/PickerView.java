package com.zenrolio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older version's picker; the same view as comm.widget.PickerView.
 */
public class PickerView extends com.zenrolio.mobile.comm.widget.PickerView {

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
