/*
 * Static helpers shared by screens: unwrapping passed data and starting the sign-in or main
 * screen.
 */
package com.wellebex.tafckyzxyy.manager;

import android.content.Context;
import android.content.Intent;

import com.wellebex.signin.SigninActivity;
import com.wellebex.tafckyzxyy.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonManager {

	/**
	 * The "data" string of a screen's info as a JSONObject; empty when there is none.
	 */
	public static JSONObject parseToData(JSONObject obj) {
		// Never returns null: a null info object, a missing or empty data value, or text that is
		// not a JSON object all yield a new empty object. The last case prints the stack trace
		// first.
		try {
			String data = obj == null ? null : obj.optString("data", null);
			return data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	public static void gotoSignin(Context context) {
		context.startActivity(new Intent(context, SigninActivity.class));
	}

	public static void gotoMain(Context context) {
		// CLEAR_TOP closes the screens above an existing MainActivity in the task instead of
		// stacking a new one on top.
		context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
