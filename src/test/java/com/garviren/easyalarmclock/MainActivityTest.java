/*
 * Exercises the main clock screen: which of the digital and analog clocks is visible, the digit
 * and weekday drawables, the next-alarm line and the options menu. Digit checks compare the
 * resource id each ImageView's drawable was created from with DigitalBlueSkin's arrays, indexed by
 * the current time. Tests that need changes made elsewhere pause and resume one
 * ActivityController, and the screen picks those changes up on resume.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garviren.easyalarmclock.commonfunctions.StateVariables;
import com.garviren.easyalarmclock.digitalskins.DigitalBlueSkin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

public class MainActivityTest extends AppTestBase {

	@Test
	public void launcherOpensTheDigitalClockScreen() {
		// The package manager's launch intent is used, so the test also proves that MainActivity
		// is the launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertEquals(View.VISIBLE, main.llDigitalClock.getVisibility());
		assertEquals(View.GONE, main.analogClock.getVisibility());
		// This static flag is true while the screen is resumed; the clock-style test checks that
		// pause clears it.
		assertTrue(StateVariables.isAppInForground);
		Calendar now = Calendar.getInstance();
		int[] numbers = DigitalBlueSkin.getBigNumberResourceIdsArray();
		// The tens digit of the minute picks the image; for example, minute 47 gives index 4.
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
		// zero-based weekday array.
		assertEquals(numbers[now.get(Calendar.MINUTE) / 10], shadowOf(main.ivMinuteHigh.getDrawable()).getCreatedFromResId());
		assertEquals(DigitalBlueSkin.getDayOfWeekResIdArray()[now.get(Calendar.DAY_OF_WEEK) - 1],
				shadowOf(main.ivDayOfWeek.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void twelveHourClockDrawsAfternoonHoursBelowThirteen() {
		// commit stores format24 synchronously, before the activity reads it in setup.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("format24", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Converts to the 12-hour face: 0 shows 12, 13 to 23 lose 12, and 1 to 12 stay. For
		// example, 15 becomes 3, drawn as tens 0 and ones 3.
		int shown = hour == 0 ? 12 : hour > 12 ? hour - 12 : hour;
		int[] numbers = DigitalBlueSkin.getBigNumberResourceIdsArray();
		assertEquals(numbers[shown / 10], shadowOf(main.ivHoursHigh.getDrawable()).getCreatedFromResId());
		assertEquals(numbers[shown % 10], shadowOf(main.ivHoursLow.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void clockStyleChosenInClockDisplayTypeShowsOnReturn() {
		// One controller is kept so that the same MainActivity instance is paused and resumed
		// around the style change.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause();
		assertTrue(!StateVariables.isAppInForground);

		ClockDisplayType style = Robolectric.buildActivity(ClockDisplayType.class).setup().get();
		// The style is picked in a separate ClockDisplayType while main is paused, and main only
		// shows it after resume.
		style.radioBtn_Analog.performClick();
		controller.resume();
		assertEquals(View.VISIBLE, controller.get().analogClock.getVisibility());
		assertEquals(View.GONE, controller.get().llDigitalClock.getVisibility());

		controller.pause();
		style.radioBtn_Digital.performClick();
		controller.resume();
		assertEquals(View.VISIBLE, controller.get().llDigitalClock.getVisibility());
	}

	@Test
	public void nextAlarmLineShowsOnlyWithAnActivatedAlarm() {
		// An alarm that is not activated must leave the next-alarm line hidden.
		storeAlarm(7, 30, "Never", false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(View.GONE, controller.get().tvNextAlarm.getVisibility());

		storeAlarm(7, 30, "Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday", true);
		// Pausing and then resuming makes the screen read the activated daily alarm stored in the
		// meantime.
		controller.pause().resume();
		assertEquals(View.VISIBLE, controller.get().tvNextAlarm.getVisibility());
		String text = controller.get().tvNextAlarm.getText().toString();
		// The day between the fixed prefix and the time depends on the run date, so only both ends
		// of the text are checked.
		assertTrue(text, text.startsWith("Next alarm set for ") && text.endsWith(",07:30"));
	}

	@Test
	public void menuOpensSettingsAndHelp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// clickMenuItem returns true when the item is handled. Each started intent is read before
		// the next menu click.
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_help));
		assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
