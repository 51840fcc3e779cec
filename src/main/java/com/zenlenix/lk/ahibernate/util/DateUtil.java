/*
 * Static helpers that format the current moment as strings using Android's DateFormat patterns.
 * Each call takes a fresh Calendar in the device's default time zone, and the locale argument does
 * not shift the time.
 */
package com.zenlenix.lk.ahibernate.util;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
	private static final String TAG = "[DateUtil]";

	private DateUtil() {
	}

	/**
	 * "kk" is a 24-hour field, so 14:05:09 gives a string ending in "140509".
	 */
	public static String getCurrentTime() {
		DateFormat f = new DateFormat();
		return (String) f.format("yyyyMMddkkmmss",
				Calendar.getInstance(Locale.CHINA));
	}

	public static String getCurrentDate() {
		DateFormat f = new DateFormat();
		return (String) f
				.format("yyyy-MM-dd", Calendar.getInstance(Locale.CHINA));
	}

	public static String getCurrentDateMD() {
		DateFormat f = new DateFormat();
		return (String) f.format("MMdd", Calendar.getInstance(Locale.CHINA));
	}

	public static String getCurrentTimeHMS() {
		DateFormat f = new DateFormat();
		return (String) f.format("kkmmss", Calendar.getInstance(Locale.CHINA));
	}

	/**
	 * "hh" is a 12-hour field with no am/pm marker, so 14:00 and 02:00 both give "02".
	 */
	public static String getCurrentDateH() {
		DateFormat f = new DateFormat();
		return (String) f.format("hh", Calendar.getInstance(Locale.CHINA));
	}

	public static String getCurrentDateM() {
		DateFormat f = new DateFormat();
		return (String) f.format("mm", Calendar.getInstance(Locale.CHINA));
	}
}
