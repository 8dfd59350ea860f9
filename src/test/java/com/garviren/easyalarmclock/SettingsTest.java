/*
 * Checks the settings hub and the preference screens it leads to: which activity each row starts,
 * and what three CheckBoxPreferences change elsewhere. These are 12-hour times in the alarm list,
 * the alarm-set notification and opening the clock when power is connected.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {

	/**
	 * Clicks the row with the given id and returns the class name of the activity it started.
	 */
	private String opens(SettingsActivity settings, int rowId) {
		settings.findViewById(rowId).performClick();
		return nextStarted().getComponent().getClassName();
	}

	@SuppressWarnings("deprecation")
	private void untick(Class<? extends PreferenceActivity> screen, String key) {
		PreferenceActivity activity = Robolectric.buildActivity(screen).setup().get();
		CheckBoxPreference preference = (CheckBoxPreference) activity.findPreference(key);
		// setChecked persists the new value to shared preferences, where the other screens read
		// it.
		preference.setChecked(!preference.isChecked());
	}

	@Test
	public void eachRowOpensItsScreen() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// With no alarm stored, the alarm row opens SetAlarmActivity. Once an alarm exists, it
		// opens the AddAlarmActivity list.
		assertEquals(SetAlarmActivity.class.getName(), opens(settings, R.id.rlAlarm));
		storeAlarm(7, 0, "Never", true);
		assertEquals(AddAlarmActivity.class.getName(), opens(settings, R.id.rlAlarm));
		assertEquals(WeatherPrefrenceActivity.class.getName(), opens(settings, R.id.rlWeather));
		assertEquals(SleepTimerActivity.class.getName(), opens(settings, R.id.rlSleepTime));
		assertEquals(AdvanceActivity.class.getName(), opens(settings, R.id.rlAdvanced));
		assertEquals(DisplayActivity.class.getName(), opens(settings, R.id.rlDisplay));
		assertEquals(ClockDisplayType.class.getName(), opens(settings, R.id.rlClock));
		// The weather screen is built directly to check that its temperature_unit preference
		// exists.
		assertNotNull(Robolectric.buildActivity(WeatherPrefrenceActivity.class).setup().get().findPreference("temperature_unit"));
	}

	@Test
	public void format24OffInDisplayShowsTwelveHourRows() {
		storeAlarm(18, 30, "Never", true);
		untick(DisplayActivity.class, "format24");
		AddAlarmActivity list = Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
		shadowOf(list.lvAlarm).populateItems();
		// With format24 off, 18:30 appears as 06:30, with a leading zero.
		assertEquals("06:30", ((TextView) list.lvAlarm.getChildAt(0).findViewById(R.id.tvHourMinutes)).getText().toString());
	}

	@Test
	public void notificationsOffCancelsTheNextAlarmNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Saving a new alarm with the defaults is enough to post the notification.
		Robolectric.buildActivity(SetAlarmActivity.class).setup().get().btnSave.performClick();
		assertNotNull(shadowOf(nm).getNotification(CommonFunctions.ALARM_SET_NOTIFICATION_ID));

		untick(AdvanceActivity.class, "key_notifications");
		Robolectric.buildActivity(SetAlarmActivity.class).setup().get().btnSave.performClick();
		// After notifications are turned off, another save leaves no notification, so the earlier
		// one is gone as well.
		assertNull(shadowOf(nm).getNotification(CommonFunctions.ALARM_SET_NOTIFICATION_ID));
	}

	@Test
	public void autoLaunchOpensTheClockOnPowerConnected() {
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		idle();
		// In its starting state, auto launch does nothing when power is connected.
		assertNull(nextStarted());

		untick(AdvanceActivity.class, "auto_launch");
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		idle();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
