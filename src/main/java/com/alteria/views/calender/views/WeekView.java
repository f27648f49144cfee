package com.alteria.views.calender.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * One week (Sunday to Saturday) as a row of day cells (see DayGridView). setDate picks the week of
 * the given month that holds the picked day, else today, else the 1st; moveWeek steps a week.
 */
public class WeekView extends DayGridView {

	private int year;

	/** 1 to 12: the month the shown week belongs to; days of other months are drawn lighter. */
	private int month;

	/** The Sunday the shown week starts on. */
	private final Calendar weekStart = Calendar.getInstance();

	public WeekView(Context context) {
		this(context, null);
	}

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	/** Shows the week of the month (1 to 12) that holds the picked day, today or the 1st. */
	public void setDate(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar anchor = Calendar.getInstance();
		int day = 1;
		int[] picked = parseKey(ScrollLayout.selectDate);
		if (picked != null && picked[0] == year && picked[1] == month) {
			day = picked[2];
		} else if (anchor.get(Calendar.YEAR) == year && anchor.get(Calendar.MONTH) + 1 == month) {
			day = anchor.get(Calendar.DATE);
		}
		anchor.clear();
		anchor.set(year, month - 1, day);
		showWeekOf(anchor);
	}

	/** Shows the next (or previous) week; the week's month becomes the month of its middle day. */
	public void moveWeek(boolean next) {
		Calendar c = (Calendar) weekStart.clone();
		c.add(Calendar.DATE, next ? 7 : -7);
		Calendar middle = (Calendar) c.clone();
		middle.add(Calendar.DATE, 3);
		year = middle.get(Calendar.YEAR);
		month = middle.get(Calendar.MONTH) + 1;
		showWeekOf(c);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	private void showWeekOf(Calendar day) {
		weekStart.setTimeInMillis(day.getTimeInMillis());
		weekStart.add(Calendar.DATE, Calendar.SUNDAY - weekStart.get(Calendar.DAY_OF_WEEK));
		cells.clear();
		Calendar c = (Calendar) weekStart.clone();
		for (int i = 0; i < COLUMNS; i++) {
			int m = c.get(Calendar.MONTH) + 1;
			cells.add(new Cell(c.get(Calendar.YEAR), m, c.get(Calendar.DATE), c.get(Calendar.YEAR) == year && m == month));
			c.add(Calendar.DATE, 1);
		}
		requestLayout();
		invalidate();
	}

	/** year, month, day of a "year-month-day" key, or null. */
	private static int[] parseKey(String key) {
		if (key == null) {
			return null;
		}
		String[] parts = key.split("-");
		if (parts.length != 3) {
			return null;
		}
		try {
			return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
