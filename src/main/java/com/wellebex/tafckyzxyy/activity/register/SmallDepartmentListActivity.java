package com.wellebex.tafckyzxyy.activity.register;

import android.os.Bundle;

import com.wellebex.tafckyzxyy.base.BaseActivity;

import org.json.JSONObject;

// The 科室列表 screen: only its title for now.
public class SmallDepartmentListActivity extends BaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject infoData) {
	}
}
