/*
 * Shows the hospital's departments in a grid and sends a tapped department on to the next screen,
 * with both steps chosen by version settings. The "dep_mode" setting decides which name each cell
 * shows. It also decides whether a tap opens the sub-department list or goes straight on, in which
 * case "doctor_mode" picks between a schedule screen and an expert list.
 */
package com.wellebex.tafckyzxyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.adapter.GridAdapter;
import com.wellebex.tafckyzxyy.application.AppConfig;
import com.wellebex.tafckyzxyy.base.HsBaseActivity;
import com.wellebex.tafckyzxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_register_dep)
public class RegdepartmentList extends HsBaseActivity {

	@InjectAll
	Views vs;

	/**
	 * Read from "dep_mode" in renderContentView; only 1 and 2 change behaviour, and any other
	 * value sets no cell text and makes taps do nothing.
	 */
	int depModule;
	String hospId;

	class Views {
		GridView cate_grid;
	}

	@Override
	public void renderContentView(Bundle bundle, JSONObject result) {

		JSONObject jResult = CommonManager.parseToData(result);
		List<DepartmentData> depDatas = DepartmentData.parseDepartmentListData(jResult);
		depModule = AppConfig.versionParamInteger(this, "dep_mode");
		hospId = JsonUtils.getStr(result, "hid");

		vs.cate_grid.setAdapter(new GridAdapter(vs.cate_grid, depDatas) {
			@Override
			protected void getTypedViewValue(ViewGroup parent, View view, int position, int type) {

				TextView txt = (TextView) view;
				DepartmentData item = (DepartmentData)getItem(position);
				// Mode 1 labels a cell with the department name and mode 2 with its section name;
				// a null item gets null text.
				if(depModule==1){
					txt.setText(item != null ? item.getName() : null);
				}else if(depModule==2){
					txt.setText(item != null ? item.getSectName() : null);
				}
				// Enabled cells at even positions get the blue background and every other cell the
				// right-hand one, so positions 0 and 2 are blue, 1 and 3 are not, and a disabled
				// cell is never blue.
				txt.setBackgroundResource(isEnabled(position) && position % 2 == 0 ? //
						R.drawable.selector_module_bg_blue : R.drawable.selector_module_bg_right);
			}
		});

		vs.cate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// In mode 2 the department's JSON goes to SmallDepartmentListActivity, titled with
				// its section name; mode 1 goes through request instead.
				DepartmentData depData = (DepartmentData) parent.getItemAtPosition(position);
				if(depModule==1){
					request(depData);
				}else if(depModule==2){
					JSONObject json= depData.toJson();
					openActivity(makeStyle(SmallDepartmentListActivity.class, mModuleType,
							depData.getSectName(), "back", "返回", null, "科室介绍"), json.toString());
				}

			}
		});

	}

	/**
	 * Passes the department JSON on: doctor_mode 1 or 3 opens DepartmentSchedule, 2 opens
	 * RegExpertListActivity, and any other value opens nothing; both keep the current title.
	 */
	private void request(DepartmentData depData) {
		JSONObject json =  depData.toJson();
		int doctor_mode = AppConfig.versionParamInteger(this, "doctor_mode");
		if(doctor_mode == 1 || doctor_mode == 3){
			openActivity(makeStyle(DepartmentSchedule.class, mModuleType,
					mTitle, "back", "返回", null, null), json.toString());
		}else if(doctor_mode == 2){
			openActivity(makeStyle(RegExpertListActivity.class, mModuleType, mTitle, "back", "返回", null, null), json.toString());
		}
	}


}
