// Stand-in for the UI kit's date check: does the whole text strictly match the pattern.
package com.wellebex.medclientuikit.ui.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class JudgeDate {
	public static boolean isDate(String text, String pattern) {
		if (text == null)
			return false;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return format.parse(text, pos) != null && pos.getIndex() == text.length();
	}
}
