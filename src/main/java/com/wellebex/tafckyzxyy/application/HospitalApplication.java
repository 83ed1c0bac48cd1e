/*
 * Ioc must be initialised here, before any activity reads a config value. The display metrics are
 * then stored in PixValue.m.
 */
package com.wellebex.tafckyzxyy.application;

import android.app.Application;

import com.android.pc.ioc.app.Ioc;
import com.medutilities.PixValue;

/**
 * Sets up the settings and the screen metrics the libraries read.
 */
public class HospitalApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Ioc.getIoc().init(this);
		PixValue.m = getResources().getDisplayMetrics();
	}
}
