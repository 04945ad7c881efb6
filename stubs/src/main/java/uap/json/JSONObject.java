// Stand-in for the platform's small JSON object.
package uap.json;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

public class JSONObject {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

	private final Map<String, Object> map;

	public JSONObject() {
		this.map = new LinkedHashMap<>();
	}

	/** Parses a JSON object text; throws IllegalArgumentException for a null text or one that is not an object. */
	public JSONObject(String text) {
		Map<String, Object> parsed;
		try {
			parsed = text == null ? null
					: GSON.fromJson(text, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
		} catch (JsonParseException e) {
			throw new IllegalArgumentException("not a JSON object: " + text, e);
		}
		if (parsed == null) {
			throw new IllegalArgumentException("not a JSON object: " + text);
		}
		this.map = parsed;
	}

	/** The value as text; throws IllegalArgumentException when the key is absent. */
	public String getString(String key) {
		Object value = map.get(key);
		if (value == null) {
			throw new IllegalArgumentException("JSONObject[\"" + key + "\"] not found.");
		}
		return value.toString();
	}

	/** Sets the value; a null value removes the key. */
	public JSONObject put(String key, Object value) {
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
		return this;
	}

	@Override
	public String toString() {
		return GSON.toJson(map);
	}
}
