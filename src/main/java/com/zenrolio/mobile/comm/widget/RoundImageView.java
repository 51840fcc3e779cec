/*
 * Starts with a radius of 0, so the image is clipped to a plain rectangle until setRectAdius
 * converts a dp radius to pixels and redraws.
 */
package com.zenrolio.mobile.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * ImageView with rounded corners; the radius is given in dp.
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCornerRadius = 0;
    }

    public void setRectAdius(float radius) {
        mCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        invalidate();
    }
}
