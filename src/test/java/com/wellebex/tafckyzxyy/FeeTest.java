/*
 * Robolectric tests of the fee screens against the server on port 18086. They cover the menu's
 * four entries, the card form for outpatient and inpatient queries, and the inpatient list with
 * alternating row colours. They also check the detail page URL and content, the form's prefill
 * from the last query, its input checks and date picker, and the errors when the list request is
 * refused or fails. form, submit and next each drive one step. get fetches a server URL directly
 * so a test can compare it with what a screen shows.
 */
package com.wellebex.tafckyzxyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.tafckyzxyy.activity.feequery.*;
import com.wellebex.tafckyzxyy.application.AppConfig;

import java.net.*;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

public class FeeTest extends ScreenTest {
	static final String HOST = "http://127.0.0.1:18086/", NAME = "张伟", HOS = "Z2026001";

	/**
	 * Opens the form with the given freeType in its data and types the name and card; it does not
	 * submit.
	 */
	static FeeValiCardActivity form(int type, String name, String card) {
		FeeValiCardActivity a = open(FeeValiCardActivity.class, "{\"freeType\":" + type + "}");
		a.<TextView>findViewById(R.id.fee_user_name).setText(name);
		a.<TextView>findViewById(R.id.fee_user_card).setText(card);
		return a;
	}

	static void submit(Activity a) {
		a.findViewById(R.id.fee_submit_button).performClick();
	}

	/**
	 * Waits for the next started screen, checks its class is c, and returns its Intent for data
	 * checks.
	 */
	static Intent next(Activity a, Class<?> c) {
		Intent n = awaitNext(a);
		assertEquals(c.getName(), n.getComponent().getClassName());
		return n;
	}

	static String t(View v) {
		return ((TextView) v).getText() + "";
	}

	/**
	 * Today shifted by m months in the form's date format; day(-1) and day(0) are the default
	 * range the outpatient test expects.
	 */
	static String day(int m) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, m);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String get(String url) throws Exception {
		// toASCIIString percent-encodes non-ASCII text such as Chinese names before URL opens the
		// connection.
		HttpURLConnection c = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void menu() throws Exception {
		FeeEnterActivity a = open(FeeEnterActivity.class, null);
		int[] ids = {R.id.free_yj_door_rela, R.id.free_yj_in_hospital_rela, R.id.free_door_rela, R.id.free_in_hospital_rela};
		String[] titles = {"门诊预交金额查询", "住院预交金余额查询", "门诊费用", "住院费用"};
		// Entry i must open the form with freeType i+1 and the title at the same index.
		for (int i = 0; i < 4; i++) {
			a.findViewById(ids[i]).performClick();
			Intent n = next(a, FeeValiCardActivity.class);
			assertEquals(titles[i], n.getStringExtra("title"));
			assertEquals(i + 1, dataOf(n).getInt("freeType"));
		}
	}

	@Test
	public void outpatient() throws Exception {
		FeeValiCardActivity a = form(3, NAME, "100001");
		submit(a);
		// An outpatient query (freeType 3) goes straight to the detail screen with t "0" and a
		// one-month range ending today. It also saves the patient as the last outpatient one.
		assertEquals("{\"t\":\"0\",\"st\":\"" + day(-1) + "\",\"et\":\"" + day(0) + "\",\"n\":\"张伟\",\"c\":\"100001\",\"freeType\":3}",
				next(a, FeeDetailActivity.class).getStringExtra("data"));
		assertEquals("{\"name\":\"张伟\",\"card\":\"100001\"}", AppConfig.getLastFeePatient(a));
	}

	@Test
	public void inpatient() throws Exception {
		FeeValiCardActivity a = form(4, NAME, HOS);
		// An inpatient query first fetches the stays, so the list screen receives them with t "1";
		// the patient is saved as the last inpatient one.
		submit(a);
		JSONObject d = dataOf(next(a, FeeListActivity.class));
		assertEquals("1", d.getString("t"));
		assertEquals(2, d.getJSONArray("list").length());
		assertEquals("普外科", d.getJSONArray("list").getJSONObject(1).getString("hosDeptName"));
		assertEquals("{\"name\":\"张伟\",\"card\":\"Z2026001\"}", AppConfig.getLastFeeHospitalPatient(a));
	}

	@Test
	public void list() throws Exception {
		// Builds the list screen's data from the server's own answer to service 3843, plus t "1",
		// without going through the form.
		FeeListActivity a = open(FeeListActivity.class, new JSONObject(get(HOST + "3843?n=" + NAME + "&c=" + HOS)).put("t", "1") + "");
		ListView l = a.findViewById(R.id.comlist);
		View r = l.getAdapter().getView(0, null, l);
		// Row 0 is blue-grey and row 1 white even when row 1 reuses row 0's view, so the
		// background must be set on every bind.
		assertEquals(0xFFE6F0FA, ((ColorDrawable) r.getBackground()).getColor());
		r = l.getAdapter().getView(1, r, l);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) r.getBackground()).getColor());
		// The four labels, each with its caption, concatenated for the second stay.
		assertEquals("住院号：Z2026001科室：普外科入院日期：2026-06-01出院日期：2026-06-08", t(r.findViewById(R.id.zhuyuanhao))
				+ t(r.findViewById(R.id.depname)) + t(r.findViewById(R.id.ruyuan)) + t(r.findViewById(R.id.chuyuan)));
		// Tapping the second stay passes its order number "2" and keeps t "1" for the detail page.
		l.performItemClick(null, 1, 1);
		JSONObject d = dataOf(next(a, FeeDetailActivity.class));
		assertEquals("2", d.getString("hosOderNo"));
		assertEquals("1", d.getString("t"));
	}

	@Test
	public void emptyList() {
		// An empty list hides both the list and the error image and shows the no-data image.
		Activity a = open(FeeListActivity.class, "{\"t\":\"1\",\"list\":[]}");
		assertEquals(View.GONE, a.findViewById(R.id.comlist).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.img_error).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_no_data).getVisibility());
	}

	static String page(String data, String... has) throws Exception {
		FeeDetailActivity a = open(FeeDetailActivity.class, data);
		// The loading dialog must be up while the page loads; the test then fetches the loaded URL
		// itself and checks the text the server returns.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		String url = shadowOf((WebView) a.findViewById(R.id.fee_webview)).getLastLoadedUrl(), h = get(url);
		for (String s : has)
			assertTrue(h, h.contains(s));
		return url;
	}

	@Test
	public void detail() throws Exception {
		// Inpatient detail sends c, n, t and the order number as f; outpatient sends the card and
		// the date range as st and et instead.
		String p = HOST + "feeapi/hospitals/1001/patient/fees/content.html?c=";
		assertEquals(p + HOS + "&n=张伟&t=1&f=2",
				page("{\"t\":\"1\",\"hosNo\":\"Z2026001\",\"name\":\"张伟\",\"hosOderNo\":\"2\"}", "手术费", "合计：2950元"));
		assertEquals(p + "100001&n=张伟&t=0&st=2026-01-01&et=2026-03-31",
				page("{\"t\":\"0\",\"c\":\"100001\",\"n\":\"张伟\",\"st\":\"2026-01-01\",\"et\":\"2026-03-31\"}", "阿莫西林胶囊", "合计：54.1元"));
	}

	@Test
	public void prefill() {
		AppConfig.setLastFeePatient(RuntimeEnvironment.getApplication(), "李娜", "100002");
		AppConfig.setLastFeeHospitalPatient(RuntimeEnvironment.getApplication(), NAME, HOS);
		for (int i = 1; i <= 4; i++) {
			FeeValiCardActivity a = open(FeeValiCardActivity.class, "{\"freeType\":" + i + "}");
			EditText c = a.findViewById(R.id.fee_user_card);
			// Even freeTypes are inpatient: they prefill from the last inpatient patient, use the
			// hint 住院号 and hide the date range. Odd freeTypes use the outpatient values and 就诊卡号,
			// and show the range.
			boolean in = i % 2 == 0;
			assertEquals(in ? NAME : "李娜", t(a.findViewById(R.id.fee_user_name)));
			assertEquals(in ? HOS : "100002", t(c));
			assertEquals(in ? "住院号" : "就诊卡号", c.getHint());
			assertEquals(in ? View.GONE : View.VISIBLE, a.findViewById(R.id.timeselect).getVisibility());
		}
	}

	@Test
	public void checks() {
		FeeValiCardActivity a = form(1, NAME, "");
		View tip = a.findViewById(R.id.fee_tip_layout_close);
		// An empty card shows the tip layout and its close button hides it again; an empty name
		// then shows it the same way.
		submit(a);
		assertEquals(View.VISIBLE, tip.getVisibility());
		a.findViewById(R.id.fee_success_tip_close).performClick();
		assertEquals(View.GONE, tip.getVisibility());
		a.<TextView>findViewById(R.id.fee_user_name).setText("");
		a.<TextView>findViewById(R.id.fee_user_card).setText("100001");
		submit(a);
		assertEquals(View.VISIBLE, tip.getVisibility());
		a.<TextView>findViewById(R.id.fee_user_name).setText(NAME);
		a.<TextView>findViewById(R.id.user_date_start).setText("2099-01-01");
		// A start date after the end date shows a toast, opens nothing and saves no patient; a
		// start of today then lets the query through.
		submit(a);
		assertEquals("你所选择的查询起始时间大于结束时间,请重新输入时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("", AppConfig.getLastFeePatient(a));
		a.<TextView>findViewById(R.id.user_date_start).setText(day(0));
		submit(a);
		assertNotNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void picker() {
		FeeValiCardActivity a = form(1, NAME, "1");
		for (int id : new int[] {R.id.user_date_start, R.id.user_date_end}) {
			TextView f = a.findViewById(id);
			// Each field's dialog starts from the field's own text, shown as month index 1 and day
			// 10. Choosing month index 0, day 5 and confirming writes that date back in yyyy-MM-dd
			// form.
			f.setText("2026-02-10");
			f.performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			DatePicker p = d.findViewById(R.id.datepicker);
			assertEquals(1, p.getMonth());
			assertEquals(10, p.getDayOfMonth());
			p.updateDate(2026, 0, 5);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			await(() -> true);
			assertEquals("2026-01-05", t(f));
		}
	}

	@Test
	public void listErrors() {
		// "#" cuts the query off: the stand-in gets 3843 without n and c and refuses
		Ioc.getIoc().setConfigValue("server_port", "18086/3843#");
		FeeValiCardActivity a = form(2, NAME, HOS);
		submit(a);
		// A refused list request shows 请填写姓名和住院号 and opens nothing.
		assertEquals("请填写姓名和住院号", awaitToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		ShadowToast.reset();
		// Port 1 makes the request fail outright, which shows request_fail instead of a server
		// message.
		Ioc.getIoc().setConfigValue("server_port", "1");
		submit(a);
		assertEquals(a.getString(R.string.request_fail), awaitToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
