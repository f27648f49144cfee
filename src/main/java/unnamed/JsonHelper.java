/*
 * The app's JSON mapper: one shared Gson instance, with toJson/fromJson that never throw on bad
 * input (fromJson gives null for null, empty or malformed text).
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonHelper {

	private static final Gson GSON = new Gson();

	public Gson getGson() {
		return GSON;
	}

	/** JSON text of the object ("null" for null). */
	public String toJson(Object object) {
		return GSON.toJson(object);
	}

	/** The object read from the JSON text, or null when the text is empty or not valid JSON for it. */
	public <T> T fromJson(String json, Class<T> type) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
