/*
 * Menu screen with four fee-query entries. Each entry opens FeeValiCardActivity with module type
 * 18, its own title and a "freeType" code from 1 to 4. That screen receives the code as a JSON
 * string.
 */
package com.wellebex.tafckyzxyy.activity.feequery;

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

@InjectLayer(parent=R.id.layout_main,value = R.layout.activity_feeenter)
public class FeeEnterActivity extends HsBaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState,	JSONObject infoData) {
	}

	/**
	 * Each tapped view matches at most one branch, so exactly one screen opens per tap, and a view
	 * not listed here does nothing.
	 */
	public void click(View view) {
		JSONObject json = new JSONObject();
		if (view == vs.free_yj_door_rela) {
			JsonUtils.put(json, "freeType", 1);
			openActivity(makeStyle(FeeValiCardActivity.class, 18, "门诊预交金额查询",
					"back", "返回", null, null), json.toString());
		}
		if (view == vs.free_yj_in_hospital_rela) {
			JsonUtils.put(json, "freeType", 2);
			openActivity(makeStyle(FeeValiCardActivity.class, 18, "住院预交金余额查询",
					"back", "返回", null, null), json.toString());
		}
		if (view == vs.free_door_rela) {
			JsonUtils.put(json, "freeType", 3);
			openActivity(makeStyle(FeeValiCardActivity.class, 18, "门诊费用",
					"back", "返回", null, null), json.toString());
		}
		if (view == vs.free_in_hospital_rela) {
			JsonUtils.put(json, "freeType", 4);
			openActivity(makeStyle(FeeValiCardActivity.class, 18, "住院费用",
					"back", "返回", null, null), json.toString());
		}
	}
	
	class Views{
		/**
		 * All four layouts share the "click" method, which the framework calls through the method
		 * name given here.
		 */
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private RelativeLayout free_yj_door_rela,free_yj_in_hospital_rela,free_door_rela,free_in_hospital_rela;
	}
	
	@InjectAll
	Views vs;

}
