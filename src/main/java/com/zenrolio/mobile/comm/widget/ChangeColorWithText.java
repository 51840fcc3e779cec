/*
 * Draws a tab in two passes per element, one grey and one in tabColor. The opacities of the two
 * passes add up to 255. setIconAlpha stores the blend factor and redraws. onDraw sizes the icon
 * from whatever space the text row at the bottom leaves free.
 */
package com.zenrolio.mobile.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zenrolio.mobile.R;

/**
 * Bottom tab: an icon above a text, both drawn in grey blended towards tabColor by the alpha set
 * with setIconAlpha (0 = unselected, 1 = selected).
 */
public class ChangeColorWithText extends View {

    private static final int NORMAL_COLOR = Color.GRAY;

    private final Drawable icon;
    private final int color;
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float alpha;

    public ChangeColorWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorWithText);
        Drawable d = a.getDrawable(R.styleable.ChangeColorWithText_tabIcon);
        // mutate gives this view its own drawable state, so the alpha and color filter changes
        // below stay off other users of the same resource.
        icon = d == null ? null : d.mutate();
        color = a.getColor(R.styleable.ChangeColorWithText_tabColor, Color.BLACK);
        String t = a.getString(R.styleable.ChangeColorWithText_tabText);
        text = t == null ? "" : t;
        textPaint.setTextSize(a.getDimension(R.styleable.ChangeColorWithText_tabTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        textPaint.setTextAlign(Paint.Align.CENTER);
        a.recycle();
    }

    public void setIconAlpha(float alpha) {
        this.alpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The blend factor is expected in 0..1. For example 0.5 gives ceil(127.5) = 128 for the
        // tinted pass and 127 for the grey pass, 0 gives all grey and 1 gives all color.
        int tinted = (int) Math.ceil(255 * alpha);
        float textHeight = textPaint.descent() - textPaint.ascent();
        float textTop = getHeight() - getPaddingBottom() - textHeight;
        if (icon != null) {
            // The icon is the largest square that fits both the content width and the gap between
            // the top padding and the text. For example, width 100 with no padding and textTop 80
            // gives size 80 at left 10.
            int size = (int) Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), textTop - getPaddingTop());
            int left = (getWidth() - size) / 2;
            int top = getPaddingTop() + (int) (textTop - getPaddingTop() - size) / 2;
            icon.setBounds(left, top, left + size, top + size);
            // The second pass leaves the filter set on the drawable, so it is cleared here, or the
            // next frame's grey pass would come out tinted.
            icon.clearColorFilter();
            icon.setAlpha(255 - tinted);
            icon.draw(canvas);
            // SRC_IN repaints the icon's visible pixels in color and keeps their shape.
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            icon.setAlpha(tinted);
            icon.draw(canvas);
        }
        // ascent is negative, so the top of the glyphs lines up with textTop.
        float baseline = textTop - textPaint.ascent();
        textPaint.setColor(NORMAL_COLOR);
        textPaint.setAlpha(255 - tinted);
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
        textPaint.setColor(color);
        textPaint.setAlpha(tinted);
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
