// Stand-in for the engine library's data object base: keeps one server JSON object as text (JSONObject is not Serializable).
package com.wellebex.medclientengine.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonData implements Serializable {
	private String json;

	public JsonData(JSONObject json) {
		this.json = json == null ? "{}" : json.toString();
	}

	public JSONObject toJson() {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	protected String str(String key) {
		JSONObject j = toJson();
		return j.isNull(key) ? null : j.optString(key);
	}

	protected void set(String key, Object value) {
		JSONObject j = toJson();
		try {
			j.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		json = j.toString();
	}

	// The items of json's "list" array, each made by make.
	protected static <T> List<T> list(JSONObject json, Function<JSONObject, T> make) {
		List<T> items = new ArrayList<T>();
		JSONArray array = json == null ? null : json.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null)
				items.add(make.apply(item));
		}
		return items;
	}
}
