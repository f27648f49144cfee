/* Stand-in for the Baidu appx ad SDK's StringUtil (no registry serves the Baidu SDKs), which the app's copy of AdData
 * passes ad texts through. */
package com.baidu.appx.util;

public class StringUtil {
	/** The text without surrounding blanks; null becomes "". */
	public static String sanitize(String text) {
		return text == null ? "" : text.trim();
	}
}
