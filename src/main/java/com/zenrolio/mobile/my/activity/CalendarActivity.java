/*
 * Shows the user's check-in history in a month-by-month calendar picker. One request on start
 * returns a list of CalendarMonth. On success, each month becomes its list of days, and those day
 * lists are handed to the picker as both controller data and adapter data. The activity serves as
 * its own DatePickerController, but its selection callbacks do nothing.
 */
package com.zenrolio.mobile.my.activity;

import android.os.Bundle;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.my.bean.CalendarMonth;

import java.util.ArrayList;
import java.util.List;

public class CalendarActivity extends BaseActivity implements DatePickerController {


    private DayPickerView dayPickerView;
    private SimpleMonthAdapter adapter;
    /**
     * Holds one entry per month, in the order the server returned the months. It is rebuilt from
     * calendarMonthList on every successful reply.
     */
    private List<ArrayList<SimpleMonthAdapter.CalendarDay>> calendarDayList = new ArrayList<>();
    //接口返回的集合
    private List<CalendarMonth> calendarMonthList = new ArrayList<>();
    private UserApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Looked up before init, because the reply to the request started there uses this view.
        dayPickerView = (DayPickerView) findViewById(R.id.pickerView);
        init();
    }

    private void init() {
        setTitle("打卡记录");
        initGoBack();
        getCheckinIndex();

    }

    private void getCheckinIndex() {
        api = new UserApi();
        api.setOnCheckinIndexListener(new OnDataListener<List<CalendarMonth>>() {
            @Override
            public void onData(boolean isSuccess, List<CalendarMonth> data, int errorCode, String errorReason) {
                // A failed reply or a network error leaves the picker as it was, with nothing
                // shown and no retry.
                if (isSuccess) {
                    calendarMonthList.clear();
                    calendarMonthList.addAll(data);
                    calendarDayList.clear();
                    for (int i = 0; i < calendarMonthList.size(); i++) {
                        calendarDayList.add(calendarMonthList.get(i).getCalendarDays());
                    }

                    // The controller is set first, then the adapter is built from the same day
                    // lists.
                    dayPickerView.setController(CalendarActivity.this, calendarDayList);
                    dayPickerView.setUpAdapter(calendarDayList);
                }
            }

            @Override
            public void onError(String code) {

            }
        });
        api.getCheckinIndex();
    }

    // The range of valid dates.


    @Override
    public int getMinYear() {
        return 0;
    }

    @Override
    public int getMaxYear() {
        return 0;
    }


    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
    }


}
