/*
 * The wheel's state is a selected index plus a drag offset. Item i is drawn at center + (i -
 * selected) * spacing + offset. Touch moves the offset and carries each whole spacing into
 * selected, so the offset stays within half a spacing.
 */
package com.zenrolio.mobile.comm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the selected item sits in the middle, the others shrink and fade with their
 * distance. Dragging moves the wheel, a tap picks the item tapped; when the touch ends (and on
 * setSelected) the selected item is reported through the onSelectListener. Vertical here,
 * horizontal in PickerViewHorizontal.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final boolean horizontal;
    private final float spacing, textSize;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<>();
    private int selected;
    /** How far the wheel is dragged from the selected item, in px along the axis. */
    private float offset;
    private float downPos, lastPos;
    private onSelectListener listener;

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    protected PickerView(Context context, AttributeSet attrs, boolean horizontal) {
        super(context, attrs);
        this.horizontal = horizontal;
        // Distance between neighbouring item centers: 80dp across, 40dp down.
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontal ? 80 : 40, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        // Resets to the first item without notifying the listener.
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    public void setSelected(int selected) {
        // With empty data both bounds collapse to 0, and performSelect then skips the callback
        // because 0 is not below size 0.
        this.selected = Math.max(0, Math.min(data.size() - 1, selected));
        offset = 0;
        invalidate();
        performSelect();
    }

    private void performSelect() {
        if (listener != null && selected < data.size()) {
            listener.onSelect(data.get(selected));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < data.size(); i++) {
            float pos = center + (i - selected) * spacing + offset;
            // Distance is normalized, 0 at the center and capped at 1 from 2.5 spacings out. With
            // spacing 40px an item 50px away gets 0.5, which means 0.8 of the text size and alpha
            // (int)(255 * 0.65) = 165.
            float distance = Math.min(1, Math.abs(pos - center) / (spacing * 2.5f));
            paint.setTextSize(textSize * (1 - 0.4f * distance));
            paint.setColor(Color.argb((int) (255 * (1 - 0.7f * distance)), 0x33, 0x33, 0x33));
            // Subtracting half of descent + ascent centers the glyphs on pos instead of resting
            // them on it.
            float baseline = (horizontal ? getHeight() / 2f : pos) - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(data.get(i), horizontal ? pos : getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pos = horizontal ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                downPos = lastPos = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                offset += pos - lastPos;
                lastPos = pos;
                // With spacing 40, an offset of 50 becomes selected - 1 with offset 10. At either
                // end the loops stop, and the clamp below limits how far the wheel can be pulled
                // past the edge to half a spacing.
                while (offset > spacing / 2 && selected > 0) {
                    selected--;
                    offset -= spacing;
                }
                while (offset < -spacing / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += spacing;
                }
                offset = Math.max(-spacing / 2, Math.min(spacing / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a movement under the touch slop. It picks the item under the finger:
                // 85px past the center with spacing 40 gives round(2.125) = 2 items on, clamped to
                // the data.
                if (Math.abs(pos - downPos) < touchSlop) {
                    float center = (horizontal ? getWidth() : getHeight()) / 2f;
                    selected = Math.max(0, Math.min(data.size() - 1, selected + Math.round((pos - center) / spacing)));
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached by both UP and CANCEL: the wheel snaps back to the selected item and
                // reports it.
                offset = 0;
                invalidate();
                performSelect();
                break;
        }
        // Claiming every event keeps the whole gesture coming to this view.
        return true;
    }
}
