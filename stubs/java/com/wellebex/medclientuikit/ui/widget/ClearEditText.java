// Stand-in for the UI kit's clearable text field: a plain EditText.
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClearEditText extends EditText {
	public ClearEditText(Context context) { super(context); }
	public ClearEditText(Context context, AttributeSet attrs) { super(context, attrs); }
	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
