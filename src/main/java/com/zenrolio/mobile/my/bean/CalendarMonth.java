/*
 * Turns a month string ym and its day strings from JSON into the calendar library's CalendarDay
 * objects through getCalendarDays.
 */
package com.zenrolio.mobile.my.bean;

import android.text.TextUtils;

import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CalendarMonth implements Serializable {
    public String[] days;
    /**
     * Starts empty and is filled only by getCalendarDays. Each call appends to it, so a second
     * call adds the same days again.
     */
    public ArrayList<SimpleMonthAdapter.CalendarDay> calendarDays=new ArrayList();

    public String ym;


    public ArrayList<SimpleMonthAdapter.CalendarDay> getCalendarDays(){

        // ym must be a numeric year and a numeric month joined by '-'. A month part of 3 yields
        // month 2 for CalendarDay.
        String []data=ym.split("-");
        int year=Integer.parseInt(data[0]);
        // CalendarDay expects a zero-based month
        int month=Integer.parseInt(data[1])-1;
        if(days.length>0){
            for(int i=0;i<days.length;i++){
                // Empty day strings are skipped rather than parsed.
                if(!TextUtils.isEmpty(days[i])){
                    int day=Integer.parseInt(days[i]);
                    calendarDays.add(new SimpleMonthAdapter.CalendarDay(year,month,day));
                }
            }
        }
        return calendarDays;
    }


}
