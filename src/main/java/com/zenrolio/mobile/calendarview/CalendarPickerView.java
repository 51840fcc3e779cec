/*
 * Shows a ListView of month grids built in code and lets the user toggle days on and off. init has
 * to run before any dates are picked, because select compares each day against minCal and maxCal.
 * It sets those bounds to midnight, fills months and clears the picks; the FluentInitializer it
 * returns then preselects dates. selectedCals is shared by select, indexOf and MonthAdapter, which
 * rebuilds a month's rows on each getView and colours the cells from that list. Decorators run
 * last on each in-month cell.
 */
package com.zenrolio.mobile.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A scrolling list of month grids, from the month of the first date of {@link #init} up to its last date (not
 * included). Tapping a day in that span picks or unpicks it (MULTIPLE, the one mode the app uses).
 */
public class CalendarPickerView extends ListView {
  public enum SelectionMode {
    MULTIPLE
  }

  /**
   * Headings start on Sunday to match the grid, which lines up on Calendar's DAY_OF_WEEK, where
   * Sunday is 1.
   */
  private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

  /**
   * Holds the first day of each shown month, in order; adapter position i draws months.get(i).
   */
  private final List<Calendar> months = new ArrayList<Calendar>();
  /**
   * Holds the picked days at midnight, in pick order; matching uses Calendar.equals, and day()
   * builds every entry the same way.
   */
  private final List<Calendar> selectedCals = new ArrayList<Calendar>();
  private final MonthAdapter adapter = new MonthAdapter();
  private Calendar minCal, maxCal;
  private List<CalendarCellDecorator> decorators = Collections.emptyList();

  public CalendarPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setDivider(null);
    setAdapter(adapter);
  }

  public void setDecorators(List<CalendarCellDecorator> decorators) {
    this.decorators = decorators;
    adapter.notifyDataSetChanged();
  }

  /** Shows the months from minDate up to maxDate with nothing picked, at the month of today. */
  public FluentInitializer init(Date minDate, Date maxDate) {
    Logr.d("init %s - %s", minDate, maxDate);
    minCal = day(minDate);
    maxCal = day(maxDate);
    selectedCals.clear();
    months.clear();
    // Example: minDate 10 Mar and maxDate 1 Jun give Mar, Apr and May, because 1 Jun is not before
    // maxCal; a maxDate of 2 Jun would add June. Each entry is cloned because month keeps
    // advancing.
    for (Calendar month = firstOfMonth(minCal); month.before(maxCal); month.add(Calendar.MONTH, 1)) {
      months.add((Calendar) month.clone());
    }
    adapter.notifyDataSetChanged();
    // Scrolls only if today's month is in the list; otherwise the scroll position stays where it
    // was.
    showMonth(Calendar.getInstance());
    return new FluentInitializer();
  }

  public class FluentInitializer {
    public FluentInitializer inMode(SelectionMode mode) {
      return this;
    }

    /** Picks these days (those in the span), showing the month of the last one. */
    public FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
      // Days that are already picked are skipped, so a duplicate in the collection does not toggle
      // the day back off.
      for (Date date : selectedDates) {
        Calendar cal = day(date);
        if (indexOf(cal) < 0) {
          select(cal);
        }
      }
      if (!selectedCals.isEmpty()) {
        showMonth(selectedCals.get(selectedCals.size() - 1));
      }
      adapter.notifyDataSetChanged();
      return this;
    }
  }

  /**
   * minCal is included and maxCal is excluded. Example: for a span of 10 Mar to 1 Jun, 9 Mar and 1
   * Jun are ignored. A day that is already picked is removed; any other day is appended.
   */
  private void select(Calendar cal) {
    if (cal.before(minCal) || !cal.before(maxCal)) {
      return;
    }
    int at = indexOf(cal);
    if (at >= 0) {
      selectedCals.remove(at);
    } else {
      selectedCals.add(cal);
    }
  }

  private int indexOf(Calendar cal) {
    for (int i = 0; i < selectedCals.size(); i++) {
      if (selectedCals.get(i).equals(cal)) {
        return i;
      }
    }
    return -1;
  }

  private void showMonth(Calendar cal) {
    for (int i = 0; i < months.size(); i++) {
      if (months.get(i).get(Calendar.YEAR) == cal.get(Calendar.YEAR)
          && months.get(i).get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
        setSelection(i);
      }
    }
  }

  /**
   * Returns a copy of date at local midnight, so any two times on the same day compare equal.
   */
  private static Calendar day(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal;
  }

  private static Calendar firstOfMonth(Calendar cal) {
    Calendar first = (Calendar) cal.clone();
    first.set(Calendar.DAY_OF_MONTH, 1);
    return first;
  }

  private class MonthAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return months.size();
    }

    @Override
    public Object getItem(int position) {
      return months.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Builds a fresh view on every call and never reuses convertView, so each month shows the
     * current picks and decorators.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Context context = getContext();
      Calendar month = months.get(position);
      LinearLayout view = new LinearLayout(context);
      view.setOrientation(LinearLayout.VERTICAL);
      view.setBackgroundColor(Color.WHITE);
      view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      // MONTH is zero-based, so March (2) is shown as 3.
      TextView title = label(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
      title.setTypeface(Typeface.DEFAULT_BOLD);
      view.addView(title);
      LinearLayout week = row(view);
      for (String name : WEEK_DAYS) {
        TextView head = label(name);
        head.setTextColor(Color.GRAY);
        week.addView(head, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
      }
      Calendar today = day(new Date());
      Calendar cal = firstOfMonth(month);
      // Moves back to the Sunday on or before the 1st: a month that starts on a Wednesday
      // (DAY_OF_WEEK 4) moves back 3 days.
      cal.add(Calendar.DAY_OF_MONTH, 1 - cal.get(Calendar.DAY_OF_WEEK));
      // Adds week rows while the cursor is before the month or inside it, and stops once a row
      // ends in the next month; the month's length and starting weekday decide how many rows are
      // drawn.
      while (cal.get(Calendar.MONTH) == month.get(Calendar.MONTH) || cal.before(month)) {
        LinearLayout days = row(view);
        for (int i = 0; i < 7; i++, cal.add(Calendar.DAY_OF_MONTH, 1)) {
          // The row height is 28 dp in pixels; at a density of 2.0 that is 56 px.
          days.addView(cell((Calendar) cal.clone(), month, today),
              new LinearLayout.LayoutParams(0, (int) (28 * getResources().getDisplayMetrics().density), 1));
        }
      }
      return view;
    }

    private CalendarCellView cell(final Calendar cal, Calendar month, Calendar today) {
      CalendarCellView cell = new CalendarCellView(getContext());
      cell.setGravity(Gravity.CENTER);
      // Days from the neighbouring months become blank cells with no listener.
      if (cal.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
        return cell;
      }
      cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
      boolean selectable = !cal.before(minCal) && cal.before(maxCal);
      boolean selected = indexOf(cal) >= 0;
      cell.setSelected(selected);
      // Picked days are white on orange, selectable days dark grey, and out-of-range days light
      // grey.
      cell.setTextColor(selected ? Color.WHITE : selectable ? Color.rgb(0x33, 0x33, 0x33) : Color.LTGRAY);
      if (selected) {
        cell.setBackgroundColor(Color.rgb(0xFD, 0x81, 0x00));
      }
      // Both calendars are at midnight, so equals matches today for the whole day.
      if (cal.equals(today)) {
        cell.setTypeface(Typeface.DEFAULT_BOLD);
      }
      if (selectable) {
        cell.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // A tap toggles the day and then redraws every month.
            select(cal);
            adapter.notifyDataSetChanged();
          }
        });
      }
      // Decorators run after the styling above, so they can override it.
      for (CalendarCellDecorator decorator : decorators) {
        decorator.decorate(cell, cal.getTime());
      }
      return cell;
    }

    private TextView label(String text) {
      TextView label = new TextView(getContext());
      label.setText(text);
      label.setGravity(Gravity.CENTER);
      return label;
    }

    private LinearLayout row(LinearLayout parent) {
      LinearLayout row = new LinearLayout(getContext());
      parent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      return row;
    }
  }
}
