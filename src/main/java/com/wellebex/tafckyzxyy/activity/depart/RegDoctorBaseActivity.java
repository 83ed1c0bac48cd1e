/*
 * Gives the doctor screens a shared title helper; subclasses set mDoctor themselves.
 */
package com.wellebex.tafckyzxyy.activity.depart;

import android.widget.TextView;

import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.base.BaseActivity;

import org.json.JSONObject;

// Base of the doctor screens: shows the doctor in the title bar.
public abstract class RegDoctorBaseActivity extends BaseActivity {

	protected DoctorData mDoctor;

	/**
	 * Reads the nested "doc" object and returns early when it is absent, which leaves the title
	 * that came in the Intent. Otherwise the title becomes name and title joined by a space, with
	 * the goodAt text appended when asked. Missing fields read as empty strings through optString.
	 */
	protected void setDoctorTitle(JSONObject doc, boolean goodAt) {
		JSONObject d = doc.optJSONObject("doc");
		if (d == null)
			return;
		String title = d.optString("name") + " " + d.optString("title");
		if (goodAt)
			title += " 擅长：" + d.optString("goodAt");
		((TextView) findViewById(R.id.title_text)).setText(title);
	}
}
