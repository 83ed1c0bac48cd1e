/*
 * Drives registration and payment against the hospital server started by ScreenTest.
 * MainActivity's registration row leads to the department grid, a department leads to its schedule
 * list, a schedule leads to RegistrationActivity, and booking there leads to a pay screen or a
 * success screen. Helpers chain these steps (grid, reg, book, pay), and values set through Ioc
 * choose branches such as doctor_mode, dep_mode, pay_type and pay_enabled. PayTask's result status
 * is static and shared by all tests, so reset sets it back to 4000 after each one. Assertions
 * check both what the screens show and the booking and order records the server keeps.
 */
package com.wellebex.tafckyzxyy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.app.Ioc;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.tafckyzxyy.activity.MainActivity;
import com.wellebex.tafckyzxyy.activity.pay.*;
import com.wellebex.tafckyzxyy.activity.register.*;

import java.security.*;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterPayTest extends ScreenTest {

	@After
	public void reset() {
		PayTask.setResultStatus("4000");
	}

	static void set(String k, String v) {
		Ioc.getIoc().setConfigValue(k, v);
	}

	static void is(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toast(String s) {
		await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
		// The assertion repeats the check, so a wait that runs out fails with the expected and
		// actual toast text.
		assertEquals(s, ShadowToast.getTextOfLatestToast());
	}

	static Intent tap(Activity a, int id, int pos) {
		AdapterView<?> v = a.findViewById(id);
		await(() -> v.getAdapter() != null);
		// Clicks the item at pos with no view and pos as its id. The Intent it started is read at
		// once without waiting, so this can return null if the screen starts later.
		v.performItemClick(null, pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	static RegdepartmentList grid() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.main_reg).performClick();
		// Clicking the row first makes a server request (departmentErrors sees it fail), so the
		// grid's Intent has to be awaited.
		return follow(awaitNext(m));
	}

	static void pick(RegistrationActivity r) throws Exception {
		r.findViewById(R.id.go_reg_patient_layout).performClick();
		// The patient picker is never built: the Intent the click recorded is answered at once
		// with RESULT_OK and a PatientData extra named data.
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data",
				new PatientData(new JSONObject("{id:p1,name:张伟,card:100001,cardType:1,ID:'110101198805061234',sex:男}"))));
	}

	static RegistrationActivity reg(String dep, int pos) throws Exception {
		// dep goes into the JSON unquoted, which org.json's lenient parser reads as a string. pos
		// picks the schedule row whose Intent opens the registration form.
		RegistrationActivity r = follow(tap(open(DepartmentSchedule.class, "{id:" + dep + "}"), R.id.comlist, pos));
		pick(r);
		return r;
	}

	static Intent book(RegistrationActivity r) {
		r.findViewById(R.id.btn_ensure_reg).performClick();
		// Booking waits for a server reply before it starts the next screen.
		return awaitNext(r);
	}

	static void pay(Activity a) {
		// The pay button is taken to be the last child of the view group that holds the total
		// amount, so this depends on that layout order.
		ViewGroup g = (ViewGroup) a.findViewById(R.id.all_money_text).getParent();
		g.getChildAt(g.getChildCount() - 1).performClick();
	}

	static void alipay() {
		PackageInfo i = new PackageInfo();
		i.packageName = "com.eg.android.AlipayGphone";
		// Registers a package under Alipay's name, which lets the app's installed check pass.
		// Before this call, paying only toasts 请安装支付宝.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(i);
	}

	@Test
	public void departments() throws Exception {
		RegdepartmentList g = grid();
		GridView v = g.findViewById(R.id.cate_grid);
		// Four departments from the server data, then two cells that are expected to be blank, so
		// the grid shows six cells.
		String[] n = {"内科", "外科", "儿科", "妇产科", "", ""};
		for (int i = 0; i < 6; i++) {
			TextView c = (TextView) v.getAdapter().getView(i, null, v);
			assertEquals(n[i], c.getText().toString());
			// Positions 0 and 2 expect the blue background. Positions 1 and 3, and the blank cells
			// 4 and 5, expect the right-hand background.
			assertEquals(i % 2 == 0 && i < 4 ? R.drawable.selector_module_bg_blue : R.drawable.selector_module_bg_right,
					shadowOf(c.getBackground()).getCreatedFromResId());
		}
		Intent s = tap(g, R.id.cate_grid, 1);
		is(DepartmentSchedule.class, s);
		Activity d = follow(s);
		Intent r = tap(d, R.id.comlist, 0);
		// getItemAtPosition is expected to give the row's display string of date, weekday, shift,
		// doctor and fee.
		assertEquals("2026-07-07 星期二 上午 赵强 10元", ((AdapterView<?>) d.findViewById(R.id.comlist)).getItemAtPosition(0));
		is(RegistrationActivity.class, r);
		// Department position 1 (外科) leads through its first schedule row to schedule s21.
		assertEquals("s21", dataOf(r).getJSONObject("schedule").getString("id"));
	}

	@Test
	public void departmentModes() throws Exception {
		set("doctor_mode", "2");
		RegdepartmentList g = grid();
		is(RegExpertListActivity.class, tap(g, R.id.cate_grid, 0));
		set("doctor_mode", "3");
		is(DepartmentSchedule.class, tap(g, R.id.cate_grid, 0));
		set("dep_mode", "2");
		// dep_mode 2 is set before a new grid is built. Its cells show names such as 内科门诊, and a
		// tap opens SmallDepartmentListActivity with the department id d1.
		g = grid();
		GridView v = g.findViewById(R.id.cate_grid);
		assertEquals("内科门诊", ((TextView) v.getAdapter().getView(0, null, v)).getText().toString());
		Intent s = tap(g, R.id.cate_grid, 0);
		is(SmallDepartmentListActivity.class, s);
		assertEquals("d1", dataOf(s).getString("id"));
	}

	@Test
	public void departmentErrors() throws Exception {
		// An unknown department id makes the server's error message appear as a toast.
		open(DepartmentSchedule.class, "{id:x}");
		toast("科室不存在");
		set("server_port", "1");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.main_reg).performClick();
		toast(m.getString(R.string.request_fail));
	}

	@Test
	public void booking() throws Exception {
		RegistrationActivity r = reg("d1", 0);
		assertEquals("陈明 主任医师", text(r, R.id.title_text));
		assertEquals("2026-07-06 星期一(上午)", text(r, R.id.dateTime));
		assertEquals("张伟", text(r, R.id.go_reg_patient));
		Intent p = book(r);
		is(PayActivityNew.class, p);
		JSONObject d = dataOf(p);
		// The pay screen gets orderId and the booking id. The server's order has to point back to
		// that booking as bId, with business reg.
		JSONObject o = server.orders.get(d.getString("orderId"));
		assertEquals(d.getString("id"), o.getString("bId"));
		assertEquals("reg", o.getString("business"));
		assertEquals("张伟", server.bookings.get(d.getString("id")).getJSONObject("patient").getString("name"));
	}

	@Test
	public void bookingBranches() throws Exception {
		// Uses a schedule id the server does not know. The missing patient is caught first, before
		// any request, so that toast is checked without waiting; then the server rejects the
		// schedule.
		RegistrationActivity r = open(RegistrationActivity.class, "{schedule:{id:x}}");
		r.findViewById(R.id.btn_ensure_reg).performClick();
		assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
		pick(r);
		r.findViewById(R.id.btn_ensure_reg).performClick();
		toast("号源不存在");
		set("pay_type", "1");
		r = reg("d1", 1);
		r.findViewById(R.id.title_right).performClick();
		is(MainActivity.class, shadowOf(r).getNextStartedActivity());
		r.findViewById(R.id.yuyuexuzhi).performClick();
		is(HospitalRegisterIntroActivity.class, shadowOf(r).getNextStartedActivity());
		Intent p = book(r);
		is(PayActivity.class, p);
		assertEquals("11", dataOf(p).getString("cost"));
		set("pay_enabled", "false");
		// pay_enabled false sends the same form straight to RegSuccessActivity, with no pay
		// screen.
		is(RegSuccessActivity.class, book(r));
		set("server_port", "1");
		// A failed booking request shows 预约失败！ rather than the generic request_fail text.
		r.findViewById(R.id.btn_ensure_reg).performClick();
		toast("预约失败！");
	}

	@Test
	public void payment() throws Exception {
		set("pay_type", "1");
		PayActivity p = follow(book(reg("d2", 0)));
		JSONObject k = server.bookings.get(dataOf(p.getIntent()).getString("id"));
		// Expected texts in the order of ids: the booking password, department, doctor, date and
		// shift, queue number from expect.index, patient, creation time, extra fee, fee and total.
		String[] w = {k.getString("password"), "外科", "赵强", "2026-07-07 上午", "第" + k.getJSONObject("expect").get("index") + "号",
				"张伟", k.getString("created"), "0.0元", "10.0元", "10.0元"};
		int[] ids = {R.id.zhifu_register_id_text, R.id.zhifu_register_department_text, R.id.zhifu_register_zj_text,
				R.id.zhifu_register_time_text, R.id.zhifu_register_num_text, R.id.zhifu_register_name_text,
				R.id.zhifu_register_buy_time_text, R.id.zhifu_register_buy_extra_fee_text, R.id.zhifu_register_buy_fee_text,
				R.id.all_money_text};
		for (int i = 0; i < 10; i++)
			assertEquals(w[i], text(p, ids[i]));
		// Alipay is not installed yet, so this first tap only shows the install toast.
		pay(p);
		toast("请安装支付宝");
		alipay();
		// Status 9000 should finish the screen and make the server set the booking's order_status
		// to 2.
		PayTask.setResultStatus("9000");
		pay(p);
		await(p::isFinishing);
		assertTrue(p.isFinishing());
		assertEquals("2", k.optString("order_status"));
		p.getSDKVersion();
		// getSDKVersion is expected to show the SDK version string as a toast.
		assertEquals(new PayTask(p).getVersion(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payStatuses() throws Exception {
		set("pay_type", "1");
		alipay();
		PayActivity p = follow(book(reg("d3", 0)));
		JSONObject k = server.bookings.get(dataOf(p.getIntent()).getString("id"));
		// With 6001 the screen must stay open and the booking gets no order_status, so the await
		// before the check runs its full five seconds.
		PayTask.setResultStatus("6001");
		pay(p);
		await(p::isFinishing);
		assertFalse(p.isFinishing() || k.has("order_status"));
		// Pairs of PayTask status and expected order_status, read two at a time: 9000 gives 2,
		// 8000 gives 1, 4000 gives 3.
		String[] s = {"9000", "2", "8000", "1", "4000", "3"};
		for (int i = 0; i < 6; i += 2) {
			String w = s[i + 1];
			PayTask.setResultStatus(s[i]);
			pay(p);
			// Each round waits for the server's booking record to show the value mapped from the
			// status.
			await(() -> w.equals(k.optString("order_status")));
			assertEquals(w, k.optString("order_status"));
		}
	}

	@Test
	public void orderHelpers() throws Exception {
		// The order string is expected to hold key="value" pairs for partner, seller_id, subject,
		// body and total_fee.
		String o = PayActivity.getOrderInfo("挂号费", "外科 赵强", "10");
		for (String f : new String[] {"partner=\"" + PayActivity.PARTNER, "seller_id=\"" + PayActivity.SELLER, "subject=\"挂号费\"",
				"body=\"外科 赵强\"", "total_fee=\"10\""})
			assertTrue(o.contains(f));
		assertEquals(15, PayActivity.getOutTradeNo().length());
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		// Rsa.sign takes a Base64 PKCS#8 private key and returns a Base64 SHA1withRSA signature.
		// The lines below verify it with the matching public key over the order string's UTF-8
		// bytes.
		String s = Rsa.sign(o, Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded()));
		Signature v = Signature.getInstance("SHA1withRSA");
		v.initVerify(kp.getPublic());
		v.update(o.getBytes("UTF-8"));
		assertTrue(v.verify(Base64.getDecoder().decode(s)));
		assertNull(PayActivity.sign(o));
		assertEquals("sign_type=\"RSA\"", PayActivity.getSignType());
	}

	@Test
	public void newPayment() throws Exception {
		alipay();
		// Status 8000 is set before booking. PayActivityNew then finishes, and order_status 1
		// lands on the server's order record, not on the booking.
		PayTask.setResultStatus("8000");
		PayActivityNew p = follow(book(reg("d3", 0)));
		JSONObject o = server.orders.get(dataOf(p.getIntent()).getString("orderId"));
		pay(p);
		await(p::isFinishing);
		assertTrue(p.isFinishing());
		assertEquals("1", o.optString("order_status"));
	}
}
