/*
 * Shows the home screen's module rows and routes taps on them. Four rows open their module screen
 * at once with a fixed title and module type. The registration row first fetches the department
 * list from service 1010 and opens the list screen only when that succeeds, passing the response
 * JSON as that screen's data. HsBaseActivity runs the ioc injector before renderContentView, so vs
 * is filled and each row's click is bound to click(View) without code in this class.
 */
package com.wellebex.tafckyzxyy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.activity.examine.TjEnterActivity;
import com.wellebex.tafckyzxyy.activity.feequery.FeeEnterActivity;
import com.wellebex.tafckyzxyy.activity.gravida.AntenatalStartActivity;
import com.wellebex.tafckyzxyy.activity.register.RegdepartmentList;
import com.wellebex.tafckyzxyy.activity.report.ReportEnterActivity;
import com.wellebex.tafckyzxyy.application.UrlConfig;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;

import org.json.JSONObject;

// The main screen: one row per module.
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_main)
public class MainActivity extends HsBaseActivity {

	/**
	 * The injector fills this holder; each listed RelativeLayout gets an OnClick binder that calls
	 * the method named click on this activity.
	 */
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout main_fee, main_report, main_tj, main_antenatal, main_reg;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject infoData) {
	}

	/**
	 * Matches the tapped view by identity against the injected rows. The checks are not else-if,
	 * but a view can equal only one row. Module rows pass null as data, so their screens start
	 * with no data string.
	 */
	public void click(View v) {
		if (v == vs.main_fee)
			openActivity(makeStyle(FeeEnterActivity.class, 18, "费用查询", "back", "返回", null, null), null);
		if (v == vs.main_report)
			openActivity(makeStyle(ReportEnterActivity.class, 16, "报告查询", "back", "返回", null, null), null);
		if (v == vs.main_tj)
			openActivity(makeStyle(TjEnterActivity.class, 0, "体检须知", "back", "返回", null, null), null);
		if (v == vs.main_antenatal)
			openActivity(makeStyle(AntenatalStartActivity.class, 7, "健康孕妈", "back", "返回", null, null), null);
		if (v == vs.main_reg)
			requestDepartments();
	}

	/**
	 * The department list is needed before registration can start. The list screen opens only on a
	 * successful result and carries the whole response as its data string. A failed result shows
	 * the server's message, and a transport error shows request_fail; in both cases the user stays
	 * here.
	 */
	private void requestDepartments() {
		String reqUrl = UrlConfig.getRequestUrl(mThis, 1010, new JSONObject());
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

			@InjectHttpOk
			private void success(ResponseEntity re) {
				if (re.isSuccessResult())
					openActivity(makeStyle(RegdepartmentList.class, 2, "预约挂号", "back", "返回", null, null),
							re.getResponse().toString());
				else
					MessageUtils.showMessage(mThis, re.getMessage());
			}

			@InjectHttpErr
			private void fail(ResponseEntity re) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
