package com.alteria.views.calender.views;

import android.content.Context;
import android.util.AttributeSet;

import com.alteria.views.calender.entity.DPInfo;

import java.util.Calendar;

/**
 * One month as a grid of day cells (see DayGridView). The shown month is set with setDate or
 * setDay and moved with moveMonth; every change tells the date change listener.
 */
public class MonthView extends DayGridView {

	public interface OnDateChangeListener {
		void onDateChange(int year, int month);
	}

	public interface OnDatePickedListener {
		void onDatePicked(DPInfo date);
	}

	private int year;

	/** 1 to 12. */
	private int month;

	private OnDateChangeListener dateChangeListener;

	public MonthView(Context context) {
		this(context, null);
	}

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
		buildCells();
	}

	public void setOnDateChangeListener(OnDateChangeListener listener) {
		dateChangeListener = listener;
	}

	/** Shows the month (1 to 12) of the year. */
	public void setDate(int year, int month) {
		this.year = year;
		this.month = month;
		buildCells();
		requestLayout();
		invalidate();
		if (dateChangeListener != null) {
			dateChangeListener.onDateChange(year, month);
		}
	}

	/** Shows the month and marks the day (text such as "07" or "7") as the picked day. */
	public void setDay(int year, int month, String day) {
		ScrollLayout.selectDate = key(year, month, Integer.parseInt(day.trim()));
		setDate(year, month);
	}

	/** Shows the month delta months after (or, negative, before) the current one. */
	public void moveMonth(int delta) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		c.add(Calendar.MONTH, delta);
		setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	private void buildCells() {
		cells.clear();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		int blanks = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for (int i = 0; i < blanks; i++) {
			cells.add(null);
		}
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			cells.add(new Cell(year, month, d, true));
		}
	}
}
