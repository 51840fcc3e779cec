// Stand-in for calendarlistview's SimpleMonthAdapter, in the form this app's fork takes: one month
// per row, from the earliest checked day's month through the latest one or this month, whichever is
// later (kept within the controller's years when it gives them). The checked days are marked; taps
// select a day, then a range, and tell the controller.
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleMonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class CalendarDay implements Serializable {

        final int year, month, day;

        /** month counts from 0, as Calendar's does. */
        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        int key() {
            return key(year, month, day);
        }

        static int key(int year, int month, int day) {
            return (year * 12 + month) * 32 + day;
        }
    }

    public static class SelectedDays<K> implements Serializable {

        K first, last;
    }

    private final Context context;
    private final DatePickerController controller;
    private final Set<Integer> checked = new HashSet<>();
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<>();
    private final int firstMonth, monthCount;

    public SimpleMonthAdapter(Context context, DatePickerController controller, List<ArrayList<CalendarDay>> checkedDays) {
        this.context = context;
        this.controller = controller;
        Calendar today = Calendar.getInstance();
        int first = today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH);
        int last = first;
        for (List<CalendarDay> days : checkedDays) {
            for (CalendarDay day : days) {
                checked.add(day.key());
                first = Math.min(first, day.year * 12 + day.month);
                last = Math.max(last, day.year * 12 + day.month);
            }
        }
        if (controller != null && controller.getMinYear() > 0) {
            first = Math.max(first, controller.getMinYear() * 12);
        }
        if (controller != null && controller.getMaxYear() > 0) {
            last = Math.min(last, controller.getMaxYear() * 12 + 11);
        }
        firstMonth = first;
        monthCount = Math.max(0, last - first + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new SimpleMonthView(context, this)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int month = firstMonth + position;
        ((SimpleMonthView) holder.itemView).setMonth(month / 12, month % 12);
    }

    @Override
    public int getItemCount() {
        return monthCount;
    }

    boolean isChecked(int year, int month, int day) {
        return checked.contains(CalendarDay.key(year, month, day));
    }

    boolean isSelected(int year, int month, int day) {
        int key = CalendarDay.key(year, month, day);
        CalendarDay first = selectedDays.first, last = selectedDays.last;
        return first != null && (last == null ? key == first.key() : key >= first.key() && key <= last.key());
    }

    void onDayClick(int year, int month, int day) {
        CalendarDay clicked = new CalendarDay(year, month, day);
        if (controller != null) {
            controller.onDayOfMonthSelected(year, month, day);
        }
        if (selectedDays.first == null || selectedDays.last != null) {
            selectedDays.first = clicked;
            selectedDays.last = null;
        } else {
            if (clicked.key() < selectedDays.first.key()) {
                selectedDays.last = selectedDays.first;
                selectedDays.first = clicked;
            } else {
                selectedDays.last = clicked;
            }
            if (controller != null) {
                controller.onDateRangeSelected(selectedDays);
            }
        }
        notifyDataSetChanged();
    }
}
