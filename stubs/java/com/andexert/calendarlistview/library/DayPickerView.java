// Stand-in for calendarlistview's DayPickerView, in the form this app's fork takes: a vertical list
// of months; the lists of days handed in are marked as checked.
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class DayPickerView extends RecyclerView {

    private DatePickerController controller;

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setController(DatePickerController controller, List<ArrayList<SimpleMonthAdapter.CalendarDay>> checkedDays) {
        this.controller = controller;
        setUpAdapter(checkedDays);
    }

    public void setUpAdapter(List<ArrayList<SimpleMonthAdapter.CalendarDay>> checkedDays) {
        SimpleMonthAdapter adapter = new SimpleMonthAdapter(getContext(), controller, checkedDays);
        setAdapter(adapter);
        // the latest month comes last; show it first
        scrollToPosition(adapter.getItemCount() - 1);
    }
}
