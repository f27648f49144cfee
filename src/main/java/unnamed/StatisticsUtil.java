/*
 * Usage statistics of the app: counted events, timed events (a begin and an end with the same id
 * and label, the duration taken between them) and page sessions (onResume to onPause). No
 * analytics SDK is part of the build, so each finished record goes to the app log (AppLog). The
 * online parameters come from Umeng's online configuration.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.android.core.util.AppLog;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {

	private static final String TAG = "Statistics";

	/** Start time (elapsedRealtime) and attributes of each timed event still open. */
	private static final Map<String, Long> startTimes = new HashMap<String, Long>();
	private static final Map<String, Map<String, String>> startAttributes = new HashMap<String, Map<String, String>>();
	/** Start time of the page that is in front, by its class name. */
	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

	private static String key(String eventId, String label) {
		return eventId + "#" + (label == null ? "" : label);
	}

	/** Counts one occurrence of the event. */
	public static void trackEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	/** Counts one occurrence of the event with its attributes. */
	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		AppLog.Log(TAG, "event " + eventId + (attributes == null ? "" : " " + attributes));
	}

	/** Begins the timed event eventId/label with its attributes; an end with the same pair closes it. */
	public static void onEventBegin(Context context, String eventId, Map<String, String> attributes, String label) {
		String k = key(eventId, label);
		synchronized (startTimes) {
			startTimes.put(k, SystemClock.elapsedRealtime());
			startAttributes.put(k, attributes == null ? null : new HashMap<String, String>(attributes));
		}
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes, String label) {
		onEventBegin(context, eventId, attributes, label);
	}

	public static void logEvent(Context context, String eventId, Map<String, String> attributes, String label) {
		onEventBegin(context, eventId, attributes, label);
	}

	/** Ends the timed event eventId/label and records it with its duration; nothing if it was not begun. */
	public static void onEventEnd(Context context, String eventId, String label) {
		String k = key(eventId, label);
		Long start;
		Map<String, String> attributes;
		synchronized (startTimes) {
			start = startTimes.remove(k);
			attributes = startAttributes.remove(k);
		}
		if (start == null) {
			return;
		}
		long duration = SystemClock.elapsedRealtime() - start;
		AppLog.Log(TAG, "event " + eventId + " [" + label + "]" + (attributes == null ? "" : " " + attributes)
				+ " duration " + duration + " ms");
	}

	public static void endEvent(Context context, String eventId, String label) {
		onEventEnd(context, eventId, label);
	}

	public static void logEvent(Context context, String eventId, String label) {
		onEventEnd(context, eventId, label);
	}

	/** A page comes to the front. */
	public static void onResume(Context context) {
		synchronized (pageStarts) {
			pageStarts.put(context.getClass().getName(), SystemClock.elapsedRealtime());
		}
	}

	/** A page leaves the front: records how long it was shown. */
	public static void onPause(Context context) {
		String page = context.getClass().getName();
		Long start;
		synchronized (pageStarts) {
			start = pageStarts.remove(page);
		}
		if (start != null) {
			AppLog.Log(TAG, "page " + page + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}

	/** Asks for the latest online configuration. */
	public static void updateOnlineConfig(Context context) {
		OnlineConfigAgent.getInstance().updateOnlineConfig(context);
	}

	/** An online configuration value; "" when it is not set. */
	public static String getConfigParams(Context context, String key) {
		String value = OnlineConfigAgent.getInstance().getConfigParams(context, key);
		return value == null ? "" : value;
	}
}
