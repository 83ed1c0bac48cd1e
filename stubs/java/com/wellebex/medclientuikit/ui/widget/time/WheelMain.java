// Stand-in for the UI kit's date wheel: drives the DatePicker "datepicker" of the timepicker layout.
package com.wellebex.medclientuikit.ui.widget.time;

import android.view.View;
import android.widget.DatePicker;

import java.util.Locale;

public class WheelMain {
	public int screenheight;
	private final DatePicker picker;

	public WheelMain(View view) {
		int id = view.getResources().getIdentifier("datepicker", "id", view.getContext().getPackageName());
		picker = (DatePicker) view.findViewById(id);
	}

	// month is 0-based, as Calendar gives it.
	public void initDateTimePicker(int year, int month, int day) {
		picker.updateDate(year, month, day);
	}

	public String getTime() {
		picker.clearFocus(); // commits a value typed into a spinner
		return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
	}
}
