/*
 * Robolectric tests of the pregnancy screens against the test server. They cover the start
 * screen's page, its reminder switch and the edit round trip, the start and due dates kept 280
 * days apart in the editor, and the messages shown for an empty or unreachable server. Helpers
 * from ScreenTest (open, follow, await, awaitToast, dataOf and the shared server) drive the
 * screens. server.antenatal is the stored record that tests change and read back.
 */
package com.wellebex.tafckyzxyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.tafckyzxyy.activity.gravida.AntenatalActivity;
import com.wellebex.tafckyzxyy.activity.gravida.AntenatalStartActivity;

import hospital.server.HospitalServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AntenatalTest extends ScreenTest {

	/**
	 * Opens the editor as the start screen would, with 完成 as the right button text and the given
	 * data string. null gives an editor with no saved dates.
	 */
	static AntenatalActivity edit(String data) throws Exception {
		return follow(new Intent(RuntimeEnvironment.getApplication(), AntenatalActivity.class).putExtra("rightText", "完成").putExtra("data", data));
	}

	/**
	 * Both dates as displayed, start date then due date, separated by one space.
	 */
	static String shown(AntenatalActivity a) {
		return ((TextView) a.findViewById(R.id.antenatal_date1_text)).getText() + " " + ((TextView) a.findViewById(R.id.antenatal_date2_text)).getText();
	}

	// Picks y-m-d in the layout's date dialog; the date it showed first, as yyyyMMdd.
	static int pick(AntenatalActivity a, int layout, int y, int m, int d) {
		a.findViewById(layout).performClick();
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker was = p.getDatePicker();
		// Packs the date the dialog showed as yyyyMMdd. DatePicker months start at 0, so the extra
		// 100 adds one to the month. A picker at month 11, day 25 adds 1100 + 100 + 25 = 1225 to
		// year times 10000.
		int v = was.getYear() * 10000 + was.getMonth() * 100 + 100 + was.getDayOfMonth();
		p.updateDate(y, m, d);
		// The positive button makes the activity take the new date; updateDate alone only moves
		// the picker.
		p.onClick(p, DatePickerDialog.BUTTON_POSITIVE);
		return v;
	}

	@Test
	public void start() throws Exception {
		// Reminders are on and the record has no start date, so the start screen must still load
		// its page and show the switch as checked.
		server.antenatal.put("remind", 1).remove("lmp");
		AntenatalStartActivity s = open(AntenatalStartActivity.class, null);
		WebView w = s.findViewById(R.id.antenatal_webview);
		Switch sw = s.findViewById(R.id.antenatal_remind_switch);
		await(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
		// Kept to detect the reload: after the editor returns, the last load must be a different
		// object.
		Object first = shadowOf(w).getLastLoadDataWithBaseURL();
		assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("预产期"));
		assertTrue(sw.isChecked());
		s.findViewById(R.id.antenatal_button).performClick();
		// The editor is started for a result and receives the current record, remind included.
		IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(1, dataOf(r.intent).getInt("remind"));
		AntenatalActivity a = follow(r.intent);
		a.findViewById(R.id.title_right).performClick();
		await(a::isFinishing);
		// Hands the editor's result code back to the start screen by hand, so the start screen
		// reacts as it would on a real return.
		shadowOf(s).receiveResult(r.intent, shadowOf(a).getResultCode(), null);
		await(() -> shadowOf(w).getLastLoadDataWithBaseURL() != first);
		// Toggling the switch must write remind 0 to the server without any toast; the await waits
		// for the write.
		sw.performClick();
		await(() -> server.antenatal.optInt("remind") == 0);
		assertEquals(0, server.antenatal.getInt("remind"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dates() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// With no data, the editor shows today and a due date 280 days later.
		AntenatalActivity a = edit(null);
		String t = f.format(c.getTime());
		c.add(Calendar.DATE, 280);
		assertEquals(t + " " + f.format(c.getTime()), shown(a));
		a = edit("{\"lmp\":\"2025-05-05\",\"expect\":\"2025-12-25\",\"remind\":1}");
		assertEquals("2025-05-05 2025-12-25", shown(a));
		// pick returns what the dialog first showed, here the due date from the data. Choosing a
		// new due date (month index 1 is the second month) moves the start date back 280 days.
		assertEquals(20251225, pick(a, R.id.antenatal_date2_layout, 2026, 1, 1));
		assertEquals("2025-04-27 2026-02-01", shown(a));
		// Changing the start date moves the due date forward 280 days instead.
		pick(a, R.id.antenatal_date1_layout, 2026, 0, 1);
		assertEquals("2026-01-01 2026-10-08", shown(a));
		a.findViewById(R.id.title_right).performClick();
		await(a::isFinishing);
		// Saving finishes with result code 1, and the server then holds both new dates with remind
		// still 1.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("2026-01-01 2026-10-08 1", server.antenatal.get("lmp") + " " + server.antenatal.get("expect") + " " + server.antenatal.get("remind"));
	}

	@Test
	public void refusedOrFailed() throws Exception {
		// A server file holding only {} gives a record with no pregnancy data for the port 18087
		// round.
		File d = File.createTempFile("hospital", ".json");
		Files.write(d.toPath(), "{}".getBytes());
		HospitalServer o = HospitalServer.start(18087, d.getPath());
		try {
			// Port 18087 reaches that empty server and port 1 reaches nothing. The empty server
			// makes the start screen show 暂无孕期资料 and finish; the unreachable one shows 网络请求失败 and
			// leaves it open. In both rounds, saving from the editor shows the same message and
			// does not finish the editor.
			for (String port : new String[] {"18087", "1"}) {
				Ioc.getIoc().setConfigValue("server_port", port);
				String msg = port.equals("1") ? "网络请求失败" : "暂无孕期资料";
				ShadowToast.reset();
				AntenatalStartActivity s = open(AntenatalStartActivity.class, null);
				assertEquals(msg, awaitToast());
				assertEquals(port.equals("18087"), s.isFinishing());
				ShadowToast.reset();
				AntenatalActivity a = edit(null);
				a.findViewById(R.id.title_right).performClick();
				assertEquals(msg, awaitToast());
				assertFalse(a.isFinishing());
			}
		} finally {
			// Stopped in finally so a failed assertion does not leave port 18087 bound for later
			// tests.
			o.stop();
			d.delete();
		}
	}
}
