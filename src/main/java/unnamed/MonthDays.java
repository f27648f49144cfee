package unnamed;

import java.util.Calendar;

/**
 * Day counts of calendar months.
 */
public class MonthDays {

	/**
	 * @param month zero-based month, as in {@link Calendar#MONTH}
	 * @param year  full year, e.g. 2016
	 * @return number of days in that month
	 */
	public static int getDaysInMonth(int month, int year) {
		switch (month) {
		case Calendar.JANUARY:
		case Calendar.MARCH:
		case Calendar.MAY:
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.OCTOBER:
		case Calendar.DECEMBER:
			return 31;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
			return 30;
		case Calendar.FEBRUARY:
			return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
		default:
			throw new IllegalArgumentException("Invalid month: " + month);
		}
	}
}
