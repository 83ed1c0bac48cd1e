/*
 * Checks that each of MainActivity's menu rows starts the expected screen, by clicking the row in
 * a fully set-up activity and reading the Intent that Robolectric recorded as the next one
 * started.
 */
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
		// getNextStartedActivity removes the Intent it returns, so a second call would give the
		// following Intent or null.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FeeEnterActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void rows() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] r = {R.id.main_report, R.id.main_tj, R.id.main_antenatal};
		String[] to = {"report.ReportEnterActivity", "examine.TjEnterActivity", "gravida.AntenatalStartActivity"};
		// The arrays r and to are paired by index, so a new row needs an entry in both and a
		// larger loop bound.
		for (int i = 0; i < 3; i++) {
			m.findViewById(r[i]).performClick();
			// Each click's Intent is read before the next click, which keeps every row matched to
			// its own target.
			assertEquals("com.wellebex.tafckyzxyy.activity." + to[i], shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
