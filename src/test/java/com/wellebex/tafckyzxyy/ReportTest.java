/*
 * Covers the examination and report screens against the hospital server: TjEnterActivity's article
 * grid, ReportEnterActivity's menu, and the ReportValiCardActivity query form with its prefill,
 * barcode scan, validation and date picker. It also covers the report list and the web view for a
 * single report. Server replies come back on other threads, so each check that depends on one goes
 * through await, awaitNext or awaitToast. Ioc overrides of server_port provoke failures, and the
 * last-query values stored through AppConfig decide what the form prefills.
 */
package com.wellebex.tafckyzxyy;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.android.pc.ioc.app.Ioc;
import com.medutilities.PixValue;
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.tafckyzxyy.activity.examine.TjEnterActivity;
import com.wellebex.tafckyzxyy.activity.media.MediaArticleDetail;
import com.wellebex.tafckyzxyy.activity.report.*;
import com.wellebex.tafckyzxyy.application.AppConfig;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

public class ReportTest extends ScreenTest {

	static String t(View v) {
		return ((TextView) v).getText().toString();
	}

	static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	static String submit(Activity a) {
		// The toast shadow is cleared first because awaitToast returns as soon as any toast
		// exists, and could otherwise return an earlier one.
		ShadowToast.reset();
		a.findViewById(R.id.submit_button).performClick();
		return awaitToast();
	}

	@Test
	public void grid() throws Exception {
		TjEnterActivity a = open(TjEnterActivity.class, null);
		GridView g = a.findViewById(R.id.knowledge_grid);
		await(() -> g.getAdapter() != null);
		ListAdapter d = g.getAdapter();
		// Before the column count is set, the count is exactly the three articles.
		assertEquals(3, d.getCount());
		// two columns leave one padding cell after the three articles
		g.setNumColumns(2);
		// The grid is measured so that the new column count is in effect before the count is read
		// again.
		g.measure(0, 0);
		assertEquals(4, d.getCount());
		View c = d.getView(0, null, g), p = d.getView(3, null, g);
		ImageView i = c.findViewById(R.id.knowledge_image);
		// The article image arrives asynchronously, so the test waits for a drawable.
		await(() -> i.getDrawable() != null);
		assertNotNull(i.getDrawable());
		assertEquals("体检前注意事项", t(c.findViewById(R.id.knowledge_textview)));
		// The cell height is expected to be a third of the screen width in PixValue.m.
		assertEquals(PixValue.m.widthPixels / 3, c.getLayoutParams().height);
		assertTrue(d.isEnabled(2));
		// The padding cell at position 3 is disabled, and both its image and its title are hidden.
		assertFalse(d.isEnabled(3));
		assertEquals(View.GONE, p.findViewById(R.id.knowledge_image).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.knowledge_textview).getVisibility());
		// Position 1 is the second article, whose news_id is 2.
		g.performItemClick(c, 1, 1);
		Intent n = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaArticleDetail.class.getName(), cls(n));
		assertEquals("2", dataOf(n).getString("news_id"));
	}

	@Test
	public void gridErrors() {
		// a GET of the POST-only service 1032: the server refuses
		Ioc.getIoc().setConfigValue("server_port", "18086/1032?");
		open(TjEnterActivity.class, null);
		assertEquals("请求方式有误", awaitToast());
		// Cleared so that the next awaitToast sees the new failure rather than the earlier
		// message.
		ShadowToast.reset();
		Ioc.getIoc().setConfigValue("server_port", "1");
		TjEnterActivity a = open(TjEnterActivity.class, null);
		assertEquals(a.getString(R.string.request_fail), awaitToast());
		// After a failed request no adapter is ever set on the grid.
		assertNull(((GridView) a.findViewById(R.id.knowledge_grid)).getAdapter());
	}

	@Test
	public void menu() throws Exception {
		ReportEnterActivity a = open(ReportEnterActivity.class, null);
		for (int k = 1; k < 3; k++) {
			// report_sh_rela passes reportType 1 and report_yx_rela passes reportType 2.
			a.findViewById(k == 1 ? R.id.report_sh_rela : R.id.report_yx_rela).performClick();
			Intent n = shadowOf(a).getNextStartedActivity();
			assertEquals(ReportValiCardActivity.class.getName(), cls(n));
			assertEquals(k, dataOf(n).getInt("reportType"));
		}
	}

	@Test
	public void form() throws Exception {
		Application c = RuntimeEnvironment.getApplication();
		AppConfig.setLastReportJC(c, "李娜", "100002");
		// Two stored last queries: with reportType 2 the form prefills from the setLastReport
		// values, and with reportType 1 (see formRules) from the setLastReportJC values.
		AppConfig.setLastReport(c, "张伟", "9", null, null);
		ReportValiCardActivity a = open(ReportValiCardActivity.class, "{\"reportType\":2}");
		TextView r = a.findViewById(R.id.report_id);
		assertEquals("张伟", t(a.findViewById(R.id.user_name)));
		assertEquals("9", t(r));
		// demoshow_img is hidden for type 2 and shown for type 1.
		assertEquals(View.GONE, a.findViewById(R.id.demoshow_img).getVisibility());
		a.findViewById(R.id.report_image).performClick();
		Intent s = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), cls(s));
		// the result reaches onActivityResult under the request code it was started with
		shadowOf(a).receiveResult(s, Activity.RESULT_OK, new Intent().putExtra("result", "100001"));
		assertEquals("100001", t(r));
		((TextView) a.findViewById(R.id.user_date_start)).setText("2026-01-01");
		((TextView) a.findViewById(R.id.user_date_end)).setText("2026-02-01");
		// The dates are written straight into the fields, which skips the picker dialog that
		// formRules exercises.
		a.findViewById(R.id.submit_button).performClick();
		Intent n = awaitNext(a);
		assertEquals(MyCheckReportListActivity.class.getName(), cls(n));
		JSONObject d = dataOf(n);
		// only 张伟's lab report r3 of 2026-01-10 is of tt 2, card 100001 and within st..et
		assertEquals(1, d.getJSONArray("list").length());
		assertEquals("血常规", d.getJSONArray("list").getJSONObject(0).getString("itemSubClass"));
		assertEquals(2, d.getInt("reportType"));
		assertEquals("张伟", d.getString("name"));
		assertEquals("100001", d.getString("card"));
		// A successful query stores the scanned card as the new last report.
		assertTrue(AppConfig.getLastReport(c).contains("100001"));
	}

	@Test
	public void formRules() {
		AppConfig.setLastReportJC(RuntimeEnvironment.getApplication(), "张伟", "100001");
		// a form opened without a known report type prefills nothing
		assertEquals("", t(open(ReportValiCardActivity.class, "{}").findViewById(R.id.user_name)));
		ReportValiCardActivity a = open(ReportValiCardActivity.class, "{\"reportType\":1}");
		TextView n = a.findViewById(R.id.user_name), r = a.findViewById(R.id.report_id);
		assertEquals("张伟", t(n));
		assertEquals("100001", t(r));
		assertEquals(View.VISIBLE, a.findViewById(R.id.demoshow_img).getVisibility());
		String m = "请填写完整就诊人姓名和报告单号";
		r.setText("");
		assertEquals(m, submit(a));
		r.setText("100001");
		n.setText("");
		assertEquals(m, submit(a));
		// A name of one space passes the completeness check but fails a later one with a different
		// message.
		n.setText(" ");
		assertEquals("请填写姓名和就诊卡号", submit(a));
		n.setText("张伟");
		Ioc.getIoc().setConfigValue("server_port", "1");
		// With every field filled the request is sent, and port 1 makes it fail.
		assertEquals(a.getString(R.string.request_fail), submit(a));
		TextView st = a.findViewById(R.id.user_date_start);
		st.performClick();
		AlertDialog p = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) p.findViewById(R.id.datepicker)).updateDate(2099, 0, 1);
		// DatePicker months start at zero, so month 0 is January and the field should read
		// 2099-01-01 once OK is pressed.
		p.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's click handler, which writes the date into the
		// field.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2099-01-01", t(st));
		// The start date is now after the end date, so the form refuses the query before any
		// request is made and starts no screen.
		assertEquals("你所选择的查询起始时间大于结束时间,请重新输入时间", submit(a));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void list() throws Exception {
		String u = "http://127.0.0.1:18086/report/r4.html";
		// Single quotes are swapped for double quotes after the URL is joined in. Only the second
		// item has a url.
		MyCheckReportListActivity a = open(MyCheckReportListActivity.class, ("{'list':[{'itemSubClass':'血常规','checkTime':'2026-01-10 08:20','dep':'检验科'},{'itemSubClass':'肝功能','checkTime':'2026-03-15 08:40','dep':'化验室','url':'"
				+ u + "'}],'reportType':2,'name':'张伟','card':'100001'}").replace('\'', '"'));
		assertEquals("就诊人姓名：张伟", t(a.findViewById(R.id.name)));
		assertEquals("就诊卡号：100001", t(a.findViewById(R.id.card)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.card).getVisibility());
		ListView l = a.findViewById(R.id.comlist);
		View v = l.getAdapter().getView(0, null, l);
		assertEquals("血常规", t(v.findViewById(R.id.item_check_list_title)));
		// Row backgrounds alternate: row 0 uses list_item_bg2 and row 1 uses list_item_bg1.
		assertEquals(a.getColor(R.color.list_item_bg2), ((ColorDrawable) v.getBackground()).getColor());
		v = l.getAdapter().getView(1, null, l);
		assertEquals("2026-03-15 08:40", t(v.findViewById(R.id.item_check_time_text)));
		assertEquals("化验室", t(v.findViewById(R.id.item_dep_text)));
		assertEquals(a.getColor(R.color.list_item_bg1), ((ColorDrawable) v.getBackground()).getColor());
		l.performItemClick(v, 1, 1);
		Intent n = shadowOf(a).getNextStartedActivity();
		assertEquals(MyCheckReportItemActivity.class.getName(), cls(n));
		assertEquals(u, dataOf(n).getString("url"));
		// An empty list hides both the list and the error image and shows only the no-data image.
		a = open(MyCheckReportListActivity.class, "{\"list\":[]}");
		assertEquals(View.GONE, a.findViewById(R.id.comlist).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.img_error).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_no_data).getVisibility());
	}

	@Test
	public void detail() throws Exception {
		MyCheckReportItemActivity a = open(MyCheckReportItemActivity.class, "{}");
		// With no url nothing is loaded and no dialog is shown.
		assertNull(shadowOf((WebView) a.findViewById(R.id.report_webview)).getLastLoadedUrl());
		assertNull(ShadowDialog.getLatestDialog());
		String u = "http://127.0.0.1:18086/report/r3.html";
		a = open(MyCheckReportItemActivity.class, "{\"url\":\"" + u + "\"}");
		assertEquals(u, shadowOf((WebView) a.findViewById(R.id.report_webview)).getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The page is fetched straight from the test server to confirm it holds the report
		// content.
		String page = new String(new URL(u).openStream().readAllBytes(), UTF_8);
		assertTrue(page.contains("血常规") && page.contains("白细胞"));
	}
}
