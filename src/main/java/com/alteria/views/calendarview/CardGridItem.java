package com.alteria.views.calendarview;

import java.util.Calendar;

/** One cell of a CalendarCard: its day number, date and display states. */
public class CardGridItem {

	/** How the day number is coloured. */
	public enum DATE_STATE {
		NOMAL, COLOR, SELECT
	}

	/** What the cell says under the day number. */
	public enum DAY_STATE {
		NOMAL, CLOSE, UNOPEN, NULL
	}

	private Integer dayOfMonth;
	private Calendar date;
	private DATE_STATE state = DATE_STATE.NOMAL;
	private DAY_STATE dayState = DAY_STATE.NOMAL;
	private boolean monthFlag;

	public CardGridItem(Integer dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public Integer getDayOfMonth() {
		return dayOfMonth;
	}

	public CardGridItem setDayOfMonth(Integer dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
		return this;
	}

	public Calendar getDate() {
		return date;
	}

	public CardGridItem setDate(Calendar date) {
		this.date = date;
		return this;
	}

	public DATE_STATE getState() {
		return state;
	}

	public void setState(DATE_STATE state) {
		this.state = state;
	}

	public DAY_STATE getDayState() {
		return dayState;
	}

	public void setDayState(DAY_STATE dayState) {
		this.dayState = dayState;
	}

	/** True for the placeholder cells after the month's last day. */
	public boolean isMonthFlag() {
		return monthFlag;
	}

	public void setMonthFlag(boolean monthFlag) {
		this.monthFlag = monthFlag;
	}
}
