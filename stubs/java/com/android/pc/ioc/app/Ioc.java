// Stand-in for the ioc library's config holder: values are the app's string resources of the same name
// (res/values/config.xml); setConfigValue overrides one.
package com.android.pc.ioc.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Ioc {

	private static final Ioc IOC = new Ioc();
	private Context context;
	private final Map<String, String> values = new HashMap<String, String>();

	public static Ioc getIoc() {
		return IOC;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		values.clear();
	}

	public String getConfigValue(String key) {
		if (!values.containsKey(key)) {
			int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
			values.put(key, id == 0 ? null : context.getString(id));
		}
		return values.get(key);
	}

	public void setConfigValue(String key, String value) {
		values.put(key, value);
	}
}
