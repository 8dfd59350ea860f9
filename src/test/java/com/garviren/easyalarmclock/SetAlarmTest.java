/*
 * Drives SetAlarmActivity for new and existing alarms, with an existing alarm passed in the alarm
 * extra. Saving writes a row and schedules it with AlarmManager under a request code taken from
 * the alarm id. It also shows a countdown toast, posts the alarm-set notification and finishes.
 * Editing keeps changes across a picker round trip. Deleting removes the row, the schedule and the
 * notification. The volume bar previews the tune at the chosen level.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class SetAlarmTest extends AppTestBase {

	/**
	 * Opens the screen for an existing alarm by putting it in the alarm extra.
	 */
	private SetAlarmActivity edit(AlarmGetterSetters alarm) {
		return Robolectric.buildActivity(SetAlarmActivity.class, new Intent(app, SetAlarmActivity.class).putExtra("alarm", alarm)).setup().get();
	}

	@Test
	public void saveStoresArmsToastsAndNotifies() {
		// The picker keeps only the hour and minute, so the trigger falls up to 59 seconds short
		// of two hours and the toast reads 1 hours, 59 minutes.
		Calendar inTwoHours = Calendar.getInstance();
		inTwoHours.add(Calendar.HOUR_OF_DAY, 2);
		int hour = inTwoHours.get(Calendar.HOUR_OF_DAY), minute = inTwoHours.get(Calendar.MINUTE);
		SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
		set.timePicker.setCurrentHour(hour);
		set.timePicker.setCurrentMinute(minute);
		set.etNote.setText("Gym");
		set.btnSave.performClick();

		List<AlarmGetterSetters> stored = DatabaseSingleton.getInstance(app).getAllAlarms();
		assertEquals(1, stored.size());
		AlarmGetterSetters alarm = stored.get(0);
		assertEquals(hour, alarm.getHours());
		assertEquals(minute, alarm.getMinute());
		assertEquals("Never", alarm.getRepeatDays());
		assertEquals("Gym", alarm.getNote());
		assertTrue(alarm.getIsAlarmActivated());

		ScheduledAlarm scheduled = alarms().getNextScheduledAlarm();
		assertEquals(CommonFunctions.getAlarmTime(hour, minute).getTimeInMillis() / 1000, scheduled.getTriggerAtMs() / 1000);
		// The PendingIntent request code is the alarm id cast to int.
		assertEquals((int) alarm.getAlarmId(), shadowOf(scheduled.operation).getRequestCode());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Alarm will sound in 1 hours, 59 minutes"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(CommonFunctions.ALARM_SET_NOTIFICATION_ID));
		assertTrue(set.isFinishing());
	}

	@Test
	public void editKeepsChangesAcrossAPickerAndCapsTheTypedNote() {
		// The alarm is read back from the database so that the screen gets it with its stored id.
		storeAlarm(6, 15, "Monday", true);
		AlarmGetterSetters alarm = DatabaseSingleton.getInstance(app).getAllAlarms().get(0);
		ActivityController<SetAlarmActivity> screen = Robolectric.buildActivity(SetAlarmActivity.class,
				new Intent(app, SetAlarmActivity.class).putExtra("alarm", alarm)).setup();
		SetAlarmActivity set = screen.get();
		// Delete is visible when an existing alarm is opened.
		assertEquals(View.VISIBLE, set.btnDelete.getVisibility());
		assertEquals("Monday", set.tvRepeat.getText().toString());
		assertEquals(6, (int) set.timePicker.getCurrentHour());

		set.cbVibration.performClick();
		set.etNote.setText("");
		// Characters are inserted one at a time at the cursor, as typing does. The stored note
		// keeps only the first 20 characters, "Standup with the who".
		for (char key : "Standup with the whole team".toCharArray()) {
			set.etNote.getText().insert(set.etNote.getSelectionStart(), String.valueOf(key));
		}
		set.timePicker.setCurrentMinute(45);
		set.rlSnoozeDuration.performClick();
		// Pausing and stopping match leaving for the picker. The later restart, start and resume
		// must keep the vibration, minute and note set before.
		screen.pause().stop();
		SnoozActivity snooze = Robolectric.buildActivity(SnoozActivity.class, shadowOf(set).peekNextStartedActivityForResult().intent).setup().get();
		tap(snooze.lvSnooze, 3);
		// The picker result is delivered while the screen is stopped, before it restarts.
		returnResult(set, snooze);
		screen.restart().start().resume();

		set.btnSave.performClick();
		List<AlarmGetterSetters> stored = DatabaseSingleton.getInstance(app).getAllAlarms();
		assertEquals(1, stored.size());
		assertEquals(45, stored.get(0).getMinute());
		assertTrue(stored.get(0).getVibration());
		assertEquals("20 minutes", stored.get(0).getSnoozeDuration());
		assertEquals("Standup with the who", stored.get(0).getNote());
		// Saving the edit leaves one scheduled alarm.
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void deleteRemovesTheRowAndDisarmsIt() {
		storeAlarm(6, 15, "Never", true);
		AlarmGetterSetters alarm = DatabaseSingleton.getInstance(app).getAllAlarms().get(0);
		SetAlarmActivity save = edit(alarm);
		// A first save through the screen schedules the alarm. The row is then read again so that
		// delete works on the saved version.
		save.btnSave.performClick();
		AlarmGetterSetters saved = DatabaseSingleton.getInstance(app).getAllAlarms().get(0);
		assertEquals(1, alarms().getScheduledAlarms().size());

		// Delete must clear the row, the scheduled intent and the alarm-set notification together.
		edit(saved).btnDelete.performClick();
		assertTrue(DatabaseSingleton.getInstance(app).getAllAlarms().isEmpty());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals("Alarm deleted", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(null, shadowOf(nm).getNotification(CommonFunctions.ALARM_SET_NOTIFICATION_ID));
	}

	@Test
	public void volumeBarPreviewsTheTuneAtItsLevel() {
		SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
		set.sbVolume.setProgress(3);
		// SeekBar.setProgress does not call onStopTrackingTouch, so the listener is called
		// directly. That call sets the music stream to the level and starts the preview.
		set.seekBarChangeListener.onStopTrackingTouch(set.sbVolume);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(set.mp.isPlaying());
		set.btnSave.performClick();
		// Saving releases the preview player and sets the field to null.
		assertEquals(null, set.mp);
	}
}
