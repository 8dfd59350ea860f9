package com.garviren.easyalarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garviren.easyalarmclock.commonfunctions.StateVariables;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;
import com.garviren.easyalarmclock.services.SleepTimeService;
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
	/** The MediaPlayer made last, by whichever part of the app. */
	protected ShadowMediaPlayer lastPlayer;
	/** Every MediaPlayer made, in order. */
	protected java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();

	@Before
	public void setUpApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppPrefrences.mPrefs = null;
		Field db = DatabaseSingleton.class.getDeclaredField("databaseHandler");
		db.setAccessible(true);
		db.set(null, null);
		SleepTimerActivity.sleepTimeService = null;
		SetAlarmActivity.created = 0;
		StateVariables.isAppInForground = false;
		// Long enough that no test sees the end of a tune (Robolectric's looping replay can stall)
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(lastPlayer = shadow));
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

	/** Taps a list's row as a user would. */
	protected void tap(android.widget.ListView list, int position) {
		shadowOf(list).populateItems();
		list.getChildAt(position).performClick();
	}

	/** Presses back on a picker and hands its result to the screen that opened it. */
	protected void returnResult(android.app.Activity parent, android.app.Activity picker) {
		Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
		picker.onBackPressed();
		shadowOf(parent).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	/** Lets SleepTimerActivity bind the sleep timer service as the system would. */
	protected SleepTimeService bindableSleepTimeService() {
		SleepTimeService service = Robolectric.buildService(SleepTimeService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepTimeService.class), service.onBind(null));
		return service;
	}

	/** What the views under root show, one a line: each text, and each image by its resource name. */
	protected static String screenText(android.view.View root) {
		if (root.getVisibility() != android.view.View.VISIBLE) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		if (root instanceof android.widget.TextView) {
			text.append(((android.widget.TextView) root).getText()).append('\n');
		} else if (root instanceof android.widget.ImageView && ((android.widget.ImageView) root).getDrawable() != null) {
			int image = shadowOf(((android.widget.ImageView) root).getDrawable()).getCreatedFromResId();
			text.append("[").append(root.getResources().getResourceEntryName(image)).append("]\n");
		} else if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				text.append(screenText(group.getChildAt(i)));
			}
		} else {
			text.append("[").append(root.getClass().getSimpleName()).append("]\n");
		}
		return text.toString();
	}

	/** A tune played to its end, then another tapped: every player but the newest is released. */
	protected void playToTheEndAndTap(android.widget.ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(11));
		tap(list, position);
		for (ShadowMediaPlayer player : players.subList(0, players.size() - 1)) {
			org.junit.Assert.assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
