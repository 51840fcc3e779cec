package com.zenrolio.mobile.calendarview;

import java.util.Date;

/**
 * Lets you customize a cell in the calendar.
 */
public interface CalendarCellDecorator {
  
  /**
   * Decorate the cell.
   * @param cellView the view for the cell
   * @param date the date shown in the cell
   */
  void decorate(CalendarCellView cellView, Date date);
}
