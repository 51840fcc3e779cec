// Stand-in for calendarlistview's month view: draws one month (title, week days, day grid), checked
// days in filled orange, selected days ringed in blue; a tap on a day goes to the adapter.
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

class SimpleMonthView extends View {

    private static final String WEEK_DAYS = "日一二三四五六";

    private final SimpleMonthAdapter adapter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int year, month, offset, daysInMonth;

    SimpleMonthView(Context context, SimpleMonthAdapter adapter) {
        super(context);
        this.adapter = adapter;
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        requestLayout();
        invalidate();
    }

    private float titleHeight() {
        return 44 * density;
    }

    private float weekHeight() {
        return 28 * density;
    }

    private float rowHeight() {
        return 44 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (offset + daysInMonth + 6) / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (titleHeight() + weekHeight() + rows * rowHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(16 * density);
        canvas.drawText(year + "年" + (month + 1) + "月", getWidth() / 2f, titleHeight() * 0.65f, paint);
        paint.setTextSize(12 * density);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS.substring(i, i + 1), (i + 0.5f) * cellWidth, titleHeight() + weekHeight() * 0.65f, paint);
        }
        paint.setTextSize(14 * density);
        float radius = Math.min(cellWidth, rowHeight()) * 0.4f;
        for (int day = 1; day <= daysInMonth; day++) {
            int cell = offset + day - 1;
            float cx = (cell % 7 + 0.5f) * cellWidth;
            float cy = titleHeight() + weekHeight() + (cell / 7 + 0.5f) * rowHeight();
            boolean checked = adapter.isChecked(year, month, day);
            if (checked) {
                paint.setColor(Color.parseColor("#FF8A00"));
                canvas.drawCircle(cx, cy, radius, paint);
            }
            if (adapter.isSelected(year, month, day)) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                paint.setColor(Color.parseColor("#3F8EFC"));
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(checked ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(String.valueOf(day), cx, cy + 5 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float y = event.getY() - titleHeight() - weekHeight();
            int col = (int) (event.getX() / (getWidth() / 7f));
            int day = (y < 0 ? -1 : (int) (y / rowHeight()) * 7 + col) - offset + 1;
            if (y >= 0 && day >= 1 && day <= daysInMonth) {
                adapter.onDayClick(year, month, day);
            }
            performClick();
        }
        return true;
    }
}
