package com.zenrolio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrolio.mobile.comm.widget.CircleImageView;

/**
 * The older version's round image; the same view as CircleImageView.
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
