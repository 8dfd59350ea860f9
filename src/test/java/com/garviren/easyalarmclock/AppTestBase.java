package com.garviren.easyalarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garviren.easyalarmclock.commonfunctions.StateVariables;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;
import com.garviren.easyalarmclock.stubs.DeviceTonesProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * Starts every test on a fresh app: the app's static singletons are cleared, media files have
 * info for Robolectric's MediaPlayer, and the device tone stand-in answers the media authority.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;

	@Before
	public void setUpApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppPrefrences.mPrefs = null;
		Field db = DatabaseSingleton.class.getDeclaredField("databaseHandler");
		db.setAccessible(true);
		db.set(null, null);
		SleepTimerActivity.sleepTimeService = null;
		SetAlarmActivity.i = 0;
		StateVariables.isAppInForground = false;
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.setupContentProvider(DeviceTonesProvider.class, "media");
	}

	protected AlarmGetterSetters storeAlarm(int hour, int minute, String repeatDays, boolean activated) {
		AlarmGetterSetters alarm = new AlarmGetterSetters(hour, minute, repeatDays, "Bells", 5, false, false, "5 minutes", "Wake");
		alarm.setAlarmId(System.nanoTime());
		alarm.setIsAlarmActivated(activated);
		DatabaseSingleton.getInstance(app).setAlarm(alarm);
		return alarm;
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
