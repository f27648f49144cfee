package com.alteria.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/** One day of the reservation calendar. month is zero-based, as in java.util.Calendar. */
public class CalendarDay implements Serializable {
	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	public boolean isCanReserve;

	public CalendarDay() {
		this(System.currentTimeMillis());
	}

	public CalendarDay(long timeInMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public CalendarDay(Calendar calendar) {
		this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar;
	}

	/** The day as yyyy-MM-dd. */
	public String getStringDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CalendarDay)) {
			return false;
		}
		CalendarDay other = (CalendarDay) o;
		return year == other.year && month == other.month && day == other.day;
	}

	@Override
	public int hashCode() {
		return (year * 12 + month) * 31 + day;
	}

	@Override
	public String toString() {
		return getStringDate();
	}
}
