/* Stand-in for the Baidu appx ad SDK's JsonUtil (no registry serves the Baidu SDKs), which the app's copy of AdData
 * reads its fields with. */
package com.baidu.appx.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	/** The value under key as text, or defaultValue when it is missing or null. */
	public static String getString(JSONObject data, String key, String defaultValue) {
		if (data == null || key == null || data.isNull(key)) {
			return defaultValue;
		}
		return data.optString(key, defaultValue);
	}

	/** The array under key, or null when there is none. */
	public static JSONArray getJsonArray(JSONObject data, String key) {
		return data == null || key == null ? null : data.optJSONArray(key);
	}
}
