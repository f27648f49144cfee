package com.alteria.views.calender.entity;

/**
 * One day cell of the calendar views: the date it stands for and whether it is the picked day.
 */
public class DPInfo {

	/** Full year, e.g. 2016. */
	public int year;

	/** Month of the year, 1 to 12. */
	public int month;

	/** Day of the month as text, without a leading zero ("7"). */
	public String strG;

	/** Whether this day is the one the user picked. */
	public boolean isChoosed;
}
