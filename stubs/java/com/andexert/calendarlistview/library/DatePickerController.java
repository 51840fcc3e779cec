// Stand-in for calendarlistview's DatePickerController, in the form this app's fork takes (with
// getMinYear), written from CalendarActivity's implementation.
package com.andexert.calendarlistview.library;

public interface DatePickerController {

    int getMinYear();

    int getMaxYear();

    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
