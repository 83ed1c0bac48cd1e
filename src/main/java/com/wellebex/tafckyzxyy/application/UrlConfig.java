/*
 * Builds a GET URL from the host, a slash, the service code, and each parameter URL-encoded as
 * UTF-8 in the JSONObject's key order. Setting names for API paths get the "api_" prefix.
 */
package com.wellebex.tafckyzxyy.application;

import android.content.Context;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The server's URLs: a service code with its parameters, and the API paths of the settings.
 */
public class UrlConfig {

	public static String getRequestUrl(Context context, int code, JSONObject params) {
		StringBuilder url = new StringBuilder(CloudUtils.getServerHost(Ioc.getIoc().getConfigValue("server_ip"),
				Ioc.getIoc().getConfigValue("server_port"))).append('/').append(code);
		char sep = '?';
		try {
			// sep starts as ? and becomes & after the first pair. Example: code 1020 with {"id":"a
			// b"} appends "/1020?id=a+b". Empty params add nothing after the code.
			for (Iterator<String> keys = params.keys(); keys.hasNext(); sep = '&') {
				String key = keys.next();
				url.append(sep).append(key).append('=').append(URLEncoder.encode(params.optString(key), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return url.toString();
	}

	public static String getApiUrl(Context context, String name) {
		return Ioc.getIoc().getConfigValue("api_" + name);
	}
}
