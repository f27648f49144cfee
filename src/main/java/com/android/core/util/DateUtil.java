/*
 * Date helpers for the server's "yyyy-MM-dd HH:mm:ss" times. The two time fields hold a server
 * time and the local time taken at the same moment (both in ms), so that now plus their
 * difference is the server's clock; while they are 0 the local clock is used.
 */
package com.android.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static long GEWARA_TIME = 0;
	public static long LOCAL_TIME = 0;

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PARSE_PATTERNS = { DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
	private static final String[] CN_WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Current server time, "yyyy-MM-dd HH:mm:ss", as sent in the timestamp of signed requests. */
	public static String getCurrentTime() {
		return format(new Date(System.currentTimeMillis() + GEWARA_TIME - LOCAL_TIME), DATE_TIME);
	}

	/** Today by the server clock, "yyyy-MM-dd". */
	public static String currentDate() {
		return getCurrentTime().substring(0, 10);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when the text is
	 * empty or none of these fits.
	 */
	public static Date getDateFormat(String time) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		String text = time.trim();
		for (String pattern : PARSE_PATTERNS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
				sdf.setLenient(false);
				return sdf.parse(text);
			} catch (ParseException e) {
				// try the next, shorter pattern
			}
		}
		return null;
	}

	/** Weekday in Chinese, "周一" … "周日"; "" for null. */
	public static String getCnWeek(Date date) {
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return CN_WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** "yyyy-MM-dd"; "" for null. */
	public static String getFormatDate(Date date) {
		return date == null ? "" : format(date, "yyyy-MM-dd");
	}

	/** "HH:mm"; "" for null. */
	public static String getFormatTime(Date date) {
		return date == null ? "" : format(date, "HH:mm");
	}

	public static String getHourTime(Date date) {
		return getFormatTime(date);
	}
}
