/*
 * Checks how the fee form, the report form and the registration form pick a patient. Signed out,
 * tapping the patient row starts SigninActivity. Signed in, it starts a picker for a result.
 * choose carries out that round trip by hand: it follows the picker Intent, clicks a list row, and
 * hands the picker's result code and Intent back to the form with receiveResult. The config value
 * patient_mode decides which picker class is started, and the test runs both modes against the
 * same server data.
 */
package com.wellebex.tafckyzxyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.signin.SigninActivity;
import com.wellebex.tafckyzxyy.activity.feequery.FeeValiCardActivity;
import com.wellebex.tafckyzxyy.activity.patient.PatientListReturnActivity;
import com.wellebex.tafckyzxyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.tafckyzxyy.activity.register.RegistrationActivity;
import com.wellebex.tafckyzxyy.activity.report.ReportValiCardActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PatientChoiceTest extends ScreenTest {

	static Activity fee() {
		return open(FeeValiCardActivity.class, "{\"freeType\":1}");
	}

	static Activity report() {
		return open(ReportValiCardActivity.class, "{\"reportType\":1}");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Taps the form's patient row, takes the second patient from the picker and feeds it back; the picker's class.
	static String choose(Activity f, int row) throws Exception {
		f.findViewById(row).performClick();
		// The recorded IntentForResult also holds the request code; receiveResult later finds that
		// code again from the same Intent.
		IntentForResult r = shadowOf(f).getNextStartedActivityForResult();
		Activity p = follow(r.intent);
		ListView l = p.findViewById(R.id.comlist);
		// The picker fills its list from a server reply on another thread, so the click waits
		// until an adapter has been set.
		await(() -> l.getAdapter() != null);
		// The forms are later expected to show 李娜 and 100002, so this position ties the test to
		// the order of the server's patient list.
		shadowOf(l).performItemClick(1);
		// The picker is expected to finish itself once a row is chosen, and only then are its
		// result code and Intent read.
		assertTrue(p.isFinishing());
		shadowOf(f).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		return r.intent.getComponent().getClassName();
	}

	@Test
	public void signedOut() {
		for (Activity f : new Activity[] {fee(), report()}) {
			f.findViewById(f instanceof FeeValiCardActivity ? R.id.fee_user_name : R.id.user_name).performClick();
			assertEquals(SigninActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void choose() throws Exception {
		// Signed-in state is a session string in the user preferences. signedOut never sets it, so
		// it gets the sign-in screen instead of a picker.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("session", "s").commit();
		for (String mode : new String[] {"1", "2"}) {
			// Mode 1 expects PatientListReturnActivity; mode 2 expects
			// ManagerPatientListForSearchActivity.
			Ioc.getIoc().setConfigValue("patient_mode", mode);
			String picker = (mode.equals("1") ? PatientListReturnActivity.class : ManagerPatientListForSearchActivity.class).getName();
			// The registration form is opened with a hospital id and a schedule object in its data
			// JSON.
			Activity f = fee(), r = report(), g = open(RegistrationActivity.class,
					"{\"hid\":\"1001\",\"schedule\":{\"id\":\"s11\",\"date\":\"2026-07-06\",\"day\":\"星期一\",\"shift\":1}}");
			assertEquals(picker, choose(f, R.id.fee_user_name));
			// The fee form shows the card number in fee_user_card, while the report form below
			// shows it in report_id.
			assertEquals("李娜 100002", text(f, R.id.fee_user_name) + " " + text(f, R.id.fee_user_card));
			assertEquals(picker, choose(r, R.id.user_name));
			assertEquals("李娜 100002", text(r, R.id.user_name) + " " + text(r, R.id.report_id));
			assertEquals(picker, choose(g, R.id.go_reg_patient_layout));
			assertEquals("李娜", text(g, R.id.go_reg_patient));
		}
	}
}
