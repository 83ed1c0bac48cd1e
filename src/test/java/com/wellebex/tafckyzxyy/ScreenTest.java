/*
 * Base class for the screen tests. It starts the hospital server once and provides helpers that
 * open a screen with title and data extras, or follow a started Intent into its activity, as the
 * app would. Other helpers wait for asynchronous replies by idling the main looper. The waits are
 * polling loops that give up silently, so awaitToast and awaitNext return whatever is there when
 * time runs out, possibly null.
 */
package com.wellebex.tafckyzxyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import hospital.server.HospitalServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens started as the app starts them, against the hospital server stand-in on the settings' port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	/**
	 * Static, so a single start serves every subclass test that shares this class.
	 */
	static HospitalServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			// 18086 is the port the app's server_port setting points at; tests change that setting
			// to 1 to provoke request failures.
			server = HospitalServer.start(18086, "stubs/hospital-data.json");
		}
	}

	/** Starts a screen the way openActivity does: a title and the caller's data String. */
	static <T extends Activity> T open(Class<T> screen, String data) {
		// data may be null for screens that take none.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "标题")
				.putExtra("data", data);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen the Intent names, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
		// The cast is unchecked: T is only what the caller assigns the result to, and a mismatch
		// fails with a ClassCastException at the caller.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper until done holds (replies arrive from other threads), at most 5 s. */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		// The condition is checked before each idle, with a 10 ms sleep so other threads can post
		// their replies. After 5000 ms the loop stops without failing and leaves the verdict to
		// the caller's assertion.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// One last idle runs whatever the reply posted in the same round that made done true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String awaitToast() {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next screen the activity started (waiting for it), or null. */
	static Intent awaitNext(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so the array keeps the first
		// non-null one for the caller.
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	static JSONObject dataOf(Intent intent) throws Exception {
		return new JSONObject(intent.getStringExtra("data"));
	}
}
