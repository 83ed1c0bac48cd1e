package com.wellebex.tafckyzxyy.activity.register;

import android.os.Bundle;

import com.wellebex.tafckyzxyy.base.BaseActivity;

import org.json.JSONObject;

// The 预约须知 screen: only its title for now.
public class HospitalRegisterIntroActivity extends BaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject infoData) {
	}
}
