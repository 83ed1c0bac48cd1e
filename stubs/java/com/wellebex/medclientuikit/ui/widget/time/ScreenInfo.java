// Stand-in for the UI kit's screen size helper.
package com.wellebex.medclientuikit.ui.widget.time;

import android.app.Activity;

public class ScreenInfo {
	private final int height;

	public ScreenInfo(Activity activity) {
		height = activity.getResources().getDisplayMetrics().heightPixels;
	}

	public int getHeight() { return height; }
}
