// Stand-in for the utilities library's screen metrics holder (set by the Application).
package com.medutilities;

import android.util.DisplayMetrics;

public class PixValue {
	public static DisplayMetrics m;
}
