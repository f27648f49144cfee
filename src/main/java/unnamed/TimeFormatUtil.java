/*
 * Formats the time left to pay for an order, given in milliseconds, as minutes and seconds.
 */
package unnamed;

import java.util.Locale;

public class TimeFormatUtil {

	private TimeFormatUtil() {
	}

	/** Remaining milliseconds as "mm:ss", e.g. 905000 gives "15:05"; whole seconds, rounded down. */
	public static String formatCountdown(int millis) {
		int seconds = Math.max(millis, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static String formatTime(int millis) {
		return formatCountdown(millis);
	}
}
