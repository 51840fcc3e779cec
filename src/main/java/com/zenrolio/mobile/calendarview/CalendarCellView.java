package com.zenrolio.mobile.calendarview;

import android.content.Context;
import android.widget.TextView;

/**
 * One day of a month grid in {@link CalendarPickerView}: the day's number, selected while the day is picked.
 */
public class CalendarCellView extends TextView {
  public CalendarCellView(Context context) {
    super(context);
  }
}
