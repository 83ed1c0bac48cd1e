/*
 * Stores the app's small remembered values as JSON strings in the private "app_config" preferences
 * and reads fixed settings from the Ioc config. set builds an object from alternating key and
 * value arguments. get returns that string, or "" when nothing is stored, so callers parse the
 * result themselves. The class also checks whether a package is installed and copies HTTP cookies
 * into the WebView cookie store.
 */
package com.wellebex.tafckyzxyy.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;

import com.android.pc.ioc.app.Ioc;
import com.medutilities.JsonUtils;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URI;

import org.json.JSONObject;

/**
 * The app's settings (Ioc config values) and what it remembers between runs (SharedPreferences).
 */
public class AppConfig {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/**
	 * pairs alternate key and value, and each call replaces the whole stored object. Example:
	 * setLastFeePatient(c, "A", "1") stores {"name":"A","card":"1"}.
	 */
	private static void set(Context context, String key, String... pairs) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			JsonUtils.put(json, pairs[i], pairs[i + 1]);
		}
		// apply writes in the background but updates the in-memory copy at once, so a following
		// get already sees the new value.
		prefs(context).edit().putString(key, json.toString()).apply();
	}

	/**
	 * Returns -1 when the config has no such name. A present but non-numeric value makes parseInt
	 * throw NumberFormatException.
	 */
	public static int versionParamInteger(Context context, String name) {
		String value = Ioc.getIoc().getConfigValue(name);
		return value == null ? -1 : Integer.parseInt(value);
	}

	public static String getLastFeePatient(Context context) {
		return get(context, "last_fee_patient");
	}

	public static void setLastFeePatient(Context context, String name, String card) {
		set(context, "last_fee_patient", "name", name, "card", card);
	}

	public static String getLastFeeHospitalPatient(Context context) {
		return get(context, "last_fee_hospital_patient");
	}

	public static void setLastFeeHospitalPatient(Context context, String name, String card) {
		set(context, "last_fee_hospital_patient", "name", name, "card", card);
	}

	/**
	 * The report entry also keeps the query's start and end under st and et; the JC entry keeps
	 * only name and report.
	 */
	public static String getLastReport(Context context) {
		return get(context, "last_report");
	}

	public static void setLastReport(Context context, String name, String report, String st, String et) {
		set(context, "last_report", "name", name, "report", report, "st", st, "et", et);
	}

	public static String getLastReportJC(Context context) {
		return get(context, "last_report_jc");
	}

	public static void setLastReportJC(Context context, String name, String report) {
		set(context, "last_report_jc", "name", name, "report", report);
	}

	/**
	 * Whether the app of that package is installed.
	 */
	public static boolean checkBrowser(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup succeeds matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The debug browser's server as JSON {setHost, setPort, setHosId}, or "".
	 */
	public static String getHostAndPort(Context context) {
		return get(context, "host_and_port");
	}

	/**
	 * Hands the HTTP client's cookies for url to the WebView.
	 */
	public static void synCookies(Context context, String url) {
		// Cookies are copied only when the process-wide CookieHandler is a java.net.CookieManager.
		// Otherwise only the accept setting and the flush happen.
		CookieManager webCookies = CookieManager.getInstance();
		webCookies.setAcceptCookie(true);
		if (CookieHandler.getDefault() instanceof java.net.CookieManager) {
			for (HttpCookie cookie : ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore()
					.get(URI.create(url.replace(" ", "%20")))) {
				webCookies.setCookie(url, cookie.toString());
			}
		}
		// flush writes the WebView cookie store to storage so a page loaded next can see the
		// cookies.
		webCookies.flush();
	}

	public static String getHospitalID(Context context) {
		return Ioc.getIoc().getConfigValue("hospital_id");
	}

	/**
	 * Anything but "true" in any letter case, including a missing value, means disabled.
	 */
	public static boolean isPayEnabled(Context context) {
		return Boolean.parseBoolean(Ioc.getIoc().getConfigValue("pay_enabled"));
	}
}
