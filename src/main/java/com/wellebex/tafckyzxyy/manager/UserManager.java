/*
 * Counts the user as signed in only while the "user" preferences hold a non-empty session string;
 * the session is not checked with the server.
 */
package com.wellebex.tafckyzxyy.manager;

import android.content.Context;

public class UserManager {

	/**
	 * Signed in while a session is stored (the sign-in screen stores it).
	 */
	public static boolean isSignin(Context context) {
		return !context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("session", "").isEmpty();
	}
}
