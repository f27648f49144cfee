/*
 * Formats and parses the dates shown with dramas, play items and orders. Server times arrive as
 * "yyyy-MM-dd HH:mm:ss" (dates alone as "yyyy-MM-dd"); parseDate reads either through
 * DateUtil.getDateFormat. Formatting a null Date, or text that cannot be parsed, gives "", and
 * parsing text that does not fit gives null.
 */
package unnamed;

import com.android.core.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

	private DateFormatUtil() {
	}

	/** Formats date with pattern, e.g. "yyyy-MM-dd" or "M月d日"; "" for null. */
	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String formatDateWithPattern(Date date, String pattern) {
		return format(date, pattern);
	}

	/** "yyyy-MM-dd", the form the list requests use for their day bounds. */
	public static String formatDate(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/** A server date such as "2015-03-08" shown as "2015.03.08". */
	public static String formatDate(String date) {
		return formatDate(date, true);
	}

	/** A server date shown as "2015.03.08", or as "03.08" without the year. */
	public static String formatDate(String date, boolean withYear) {
		return format(parseDate(date), withYear ? "yyyy.MM.dd" : "MM.dd");
	}

	/** A server time shown as "2015-03-08 19:30", or as "19:30" without the date. */
	public static String formatTime(String time, boolean withDate) {
		return format(parseDate(time), withDate ? "yyyy-MM-dd HH:mm" : "HH:mm");
	}

	/** Parses text with pattern; null when it does not fit. */
	public static Date parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null otherwise. */
	public static Date parseDate(String text) {
		return DateUtil.getDateFormat(text);
	}

	/** Rewrites text from one pattern into another; "" when it does not fit the first. */
	public static String convert(String text, String fromPattern, String toPattern) {
		return format(parse(text, fromPattern), toPattern);
	}

	public static String convertFormat(String text, String fromPattern, String toPattern) {
		return convert(text, fromPattern, toPattern);
	}

	/** Milliseconds of a server date or time; 0 when it cannot be parsed. */
	public static long toMillis(String text) {
		Date date = parseDate(text);
		return date == null ? 0 : date.getTime();
	}

	/** Today at 00:00:00. */
	public static Date getToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** The day of the month today, e.g. "28". */
	public static String getCurrentDay() {
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/** date moved by days calendar days (negative moves back). */
	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/** Day of the week with Monday as 1 through Sunday as 7. */
	public static int getWeekDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}
}
