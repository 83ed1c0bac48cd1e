/*
 * Injects the annotated layout, views and click binders before the normal render, so they are set
 * when renderContentView runs.
 */
package com.wellebex.tafckyzxyy.base;

import android.os.Bundle;

import com.android.pc.ioc.inject.Injector;

import org.json.JSONObject;

/**
 * A BaseActivity whose layout, views and click binders come from the ioc annotations.
 */
public abstract class HsBaseActivity extends BaseActivity {

	@Override
	protected void render(Bundle savedInstanceState, JSONObject infoData) {
		Injector.inject(this);
		super.render(savedInstanceState, infoData);
	}
}
