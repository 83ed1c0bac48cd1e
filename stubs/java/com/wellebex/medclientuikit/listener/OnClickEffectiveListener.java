// Stand-in for the UI kit's click listener: passes each click to onClickEffective.
package com.wellebex.medclientuikit.listener;

import android.view.View;

public abstract class OnClickEffectiveListener implements View.OnClickListener {
	@Override
	public void onClick(View v) { onClickEffective(v); }

	public abstract void onClickEffective(View v);
}
