/*
 * Checks that the help screen renders its text, and that the clock-style screen preselects the
 * stored display_clock value and saves a new choice on a radio click.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garviren.easyalarmclock.prefrences.AppPrefrences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpAndClockStyleTest extends AppTestBase {

	@Test
	public void helpShowsItsText() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertTrue(screenText(help.findViewById(android.R.id.content)).contains("Settings, Sleep timer"));
	}

	@Test
	public void clockStyleShowsAndSavesTheChoice() {
		// The value is written before the activity is built so that setup reads it.
		AppPrefrences.getInstance(app).saveStringPrefs("display_clock", "analog");
		ClockDisplayType style = Robolectric.buildActivity(ClockDisplayType.class).setup().get();
		assertTrue(style.radioBtn_Analog.isChecked());
		style.radioBtn_Digital.performClick();
		assertEquals("Digital", AppPrefrences.getInstance(app).getStringPrefs("display_clock"));
	}
}
