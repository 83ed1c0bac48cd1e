/*
 * Fixes the render order for subclasses: initView runs first, then fillData gets the parsed data
 * object. That object is never null and is empty when no data came.
 */
package com.wellebex.tafckyzxyy.base;

import android.os.Bundle;

import com.wellebex.tafckyzxyy.manager.CommonManager;

import org.json.JSONObject;

/**
 * A BaseActivity that builds its views first, then fills them from the passed data.
 */
public abstract class BaseActivity2 extends BaseActivity {

	protected abstract void initView();

	protected abstract void fillData(JSONObject data);

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject infoData) {
		initView();
		fillData(CommonManager.parseToData(infoData));
	}
}
