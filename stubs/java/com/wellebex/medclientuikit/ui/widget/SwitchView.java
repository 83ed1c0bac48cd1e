// Stand-in for the UI kit's on/off widget: a Switch whose delegate hears the user's toggles only.
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SwitchView extends Switch {
	public interface SwitchViewDelegate {
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
	}

	private SwitchViewDelegate delegate;
	private boolean quiet;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnCheckedChangeListener((button, checked) -> {
			if (!quiet && delegate != null)
				delegate.onCheckedChanged(button, checked);
		});
	}

	public void setToggleText(String on, String off) {
		setTextOn(on);
		setTextOff(off);
		setShowText(true);
	}

	public void setDelegate(SwitchViewDelegate delegate) { this.delegate = delegate; }

	// Sets the state without telling the delegate.
	public void setToggleValue(int value) {
		quiet = true;
		setChecked(value == 1);
		quiet = false;
	}

	public int getToggleValue() { return isChecked() ? 1 : 0; }
}
