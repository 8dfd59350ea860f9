/*
 * Drives the ringing path end to end. A saved alarm's pending intent fires, and MainActivity rings
 * with the chosen tune, volume and vibration, and fade-in climbs to the alarm's level. Snooze
 * re-arms after the snooze minutes with the same action and request code. Dismiss re-arms a
 * repeating alarm for its next day, and for a "Never" alarm arms nothing. It also checks that
 * ringing takes a wake lock and that the buttons release player, vibration and lock.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

public class AlarmRingTest extends AppTestBase {

	/** Sends the alarm's broadcast as SetAlarmActivity arms it and opens the screen AlarmReceiver starts. */
	private MainActivity ring(AlarmGetterSetters alarm) {
		// Built in the same shape as MainActivity.armAlarm: a Bundle under "alarm" holding the
		// alarm under "bundle".
		Intent broadcast = new Intent("com.garviren.easyalarmclock.alarm");
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle", alarm);
		broadcast.putExtra("alarm", bundle);
		app.sendBroadcast(broadcast);
		// Idling lets the receiver run before the activity it started is read.
		idle();
		return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
	}

	@Test
	public void savedAlarmFiresAndRingsWithItsTuneAndVolume() throws Exception {
		// The alarm is made through the editing screen's controls, so saving arms it with
		// AlarmManager.
		SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
		set.tvSoundAndMusic.setText("Bells");
		set.sbVolume.setProgress(4);
		set.cbVibration.setChecked(true);
		set.btnSave.performClick();

		// Sending the scheduled operation is how the alarm fires here.
		alarms().getNextScheduledAlarm().operation.send();
		idle();
		Intent started = nextStarted();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		AlarmGetterSetters stored = DatabaseSingleton.getInstance(app).getAllAlarms().get(0);
		// By the time MainActivity starts, the stored alarm is no longer activated.
		assertFalse(stored.getIsAlarmActivated());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		assertTrue(main.mp.isPlaying());
		assertTrue(main.mp.isLooping());
		// "Bells" resolves to the bundled raw tune, not a device tone.
		assertEquals(DataSource.toDataSource(app, android.net.Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.bells)),
				shadowOf(main.mp).getDataSource());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Fade-in is off, so the stream is at the alarm's volume of 4 at once.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(shadowOf(main.vibrator).isVibrating());
	}

	@Test
	public void fadeInRaisesTheVolumeToTheAlarmsLevel() {
		AlarmGetterSetters alarm = new AlarmGetterSetters(6, 0, "Never", "Mellow", 6, false, true, "5 minutes", "Run");
		alarm.setAlarmId(42);
		MainActivity main = ring(alarm);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// min(1, 6) gives 1 at the start of the fade.
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// At 833 ms per step, five steps reach 6 in about 4.2 s. The 10 s idle is ample, and the
		// chain stops at 6.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("Run", main.tvAlarmNote.getText().toString());
		assertEquals("06:00", main.tvAlarmTime.getText().toString());
	}

	@Test
	public void snoozeArmsTheAlarmAgainAfterItsSnoozeMinutes() {
		AlarmGetterSetters alarm = new AlarmGetterSetters(6, 0, "Never", "Bells", 5, true, false, "10 minutes", "Wake");
		alarm.setAlarmId(77);
		MainActivity main = ring(alarm);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		long before = System.currentTimeMillis();
		main.findViewById(R.id.btnSnooze).performClick();

		ScheduledAlarm scheduled = alarms().getNextScheduledAlarm();
		// "10 minutes" gives 600000 ms; the 2 s tolerance absorbs the time the click takes.
		assertTrue(Math.abs(scheduled.getTriggerAtMs() - (before + 10 * 60 * 1000)) < 2000);
		Intent armed = shadowOf(scheduled.operation).getSavedIntent();
		assertEquals("com.garviren.easyalarmclock.alarm", armed.getAction());
		// The request code is the alarm id 77 cast to int, as armAlarm sets it.
		assertEquals(77, shadowOf(scheduled.operation).getRequestCode());
		assertEquals(77, ((AlarmGetterSetters) armed.getBundleExtra("alarm").getSerializable("bundle")).getAlarmId());
		assertEquals(null, main.mp);
		assertFalse(shadowOf(main.vibrator).isVibrating());
		// The lock is captured before the click, because release drops WakeLocker's reference to
		// it.
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void dismissArmsARepeatingAlarmForItsNextDayAndActivatesIt() {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Using tomorrow's weekday as the only repeat day means the re-armed alarm should fall
		// tomorrow.
		String day = CommonFunctions.getDayFromInteger(tomorrow.get(Calendar.DAY_OF_WEEK));
		Calendar now = Calendar.getInstance();
		storeAlarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), day, true);
		AlarmGetterSetters alarm = DatabaseSingleton.getInstance(app).getAllAlarms().get(0);
		MainActivity main = ring(alarm);
		// Firing has already deactivated the stored alarm before dismiss is pressed.
		assertFalse(DatabaseSingleton.getInstance(app).getAllAlarms().get(0).getIsAlarmActivated());

		main.findViewById(R.id.btnDismiss).performClick();

		Calendar expected = CommonFunctions.getAlarmTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		Calendar armed = Calendar.getInstance();
		armed.setTimeInMillis(alarms().getNextScheduledAlarm().getTriggerAtMs());
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), armed.get(Calendar.DAY_OF_YEAR));
		// The hour is compared with getAlarmTime's own result, so the check holds whatever day
		// that method picks for today's time.
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), armed.get(Calendar.HOUR_OF_DAY));
		assertTrue(DatabaseSingleton.getInstance(app).getAllAlarms().get(0).getIsAlarmActivated());
		// Dismiss also shows the alarm-set notification.
		assertNotNull(shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(CommonFunctions.ALARM_SET_NOTIFICATION_ID));
	}

	@Test
	public void dismissOfANeverAlarmArmsNothing() {
		AlarmGetterSetters alarm = storeAlarm(6, 0, "Never", true);
		MainActivity main = ring(alarm);
		main.findViewById(R.id.btnDismiss).performClick();
		// A "Never" alarm is not re-armed and stays inactive.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertFalse(DatabaseSingleton.getInstance(app).getAllAlarms().get(0).getIsAlarmActivated());
		assertEquals(null, main.mp);
	}
}
