package com.wellebex.tafckyzxyy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellebex.tafckyzxyy.activity.MainActivity;
import com.wellebex.tafckyzxyy.activity.feequery.FeeEnterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void feeRowOpensFeeMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_fee).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FeeEnterActivity.class.getName(), next.getComponent().getClassName());
	}
}
