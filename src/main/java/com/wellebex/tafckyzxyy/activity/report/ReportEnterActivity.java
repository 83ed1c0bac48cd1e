/*
 * Entry screen offering two report kinds. Each of the two injected rows sends its click to
 * click(), which builds a fresh JSON holding reportType and opens ReportValiCardActivity with a
 * matching title. That activity reads reportType to decide how its form and saved values behave.
 */
package com.wellebex.tafckyzxyy.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_report_enter)
public class ReportEnterActivity extends HsBaseActivity {

	class Views {
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private RelativeLayout report_sh_rela;//检查报告
		
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private RelativeLayout report_yx_rela;//检验报告
	}

	@InjectAll
	Views vs;

	/**
	 * A new JSON object is built for each click, so a previous choice never leaks into the next
	 * launch. A view that is neither row does nothing.
	 */
	public void click(View v) {
		JSONObject json = new JSONObject();
		if(v==vs.report_sh_rela){
			JsonUtils.put(json, "reportType",1);//1代表检查报告
			openActivity(
					makeStyle(ReportValiCardActivity.class, 16,
							"检查报告单", "back", "返回", null, null),
					json.toString());
		}
		if(v==vs.report_yx_rela){
			JsonUtils.put(json, "reportType",2);//2代表检验报告
			openActivity(
					makeStyle(ReportValiCardActivity.class, 16,
							"检验报告单", "back", "返回", null, null),
					json.toString());
		}
	}
	
	/**
	 * Nothing to render, because the layout and the click bindings come from the injection
	 * annotations.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject msgObj) {
		
	}
}
