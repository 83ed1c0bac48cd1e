// Stand-in for the medutilities JSON helper: puts without checked exceptions, gets with null / 0 when absent.
package com.medutilities;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static void put(JSONObject json, String key, Object value) {
		if (json == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String getStr(JSONObject json, String key) {
		return json == null || json.isNull(key) ? null : json.optString(key);
	}

	public static int getInt(JSONObject json, String key) {
		return json == null ? 0 : json.optInt(key);
	}

	public static JSONObject getJson(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}
}
