/*
 * Handles the alarm broadcast by reading the firing alarm from the intent's "alarm" bundle and
 * recording its id and the alarm state in preferences. It then marks the alarm inactive in the
 * database, shows a notification and opens MainActivity with the alarm and the next alarm time.
 * The sleep-time service is stopped last. stringToObject is a separate static helper that turns a
 * Base64 string back into a Serializable.
 */
package com.garviren.easyalarmclock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.garviren.easyalarmclock.MainActivity;
import com.garviren.easyalarmclock.WakeLocker;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;
import com.garviren.easyalarmclock.services.SleepTimeService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	AlarmGetterSetters alarm;
	/**
	 * The current hour and minute are read on each broadcast and used only for logging.
	 */
	int minutes, hour;

	DatabaseHandler databaseHandler;
	List<AlarmGetterSetters> all_alarms = new ArrayList<AlarmGetterSetters>();

	Calendar calendar;

	AppPrefrences appPrefs;

	SharedPreferences defaultPrefs;

	Bundle remoteInput;
	Bundle bundle = null;
	String nextActivatedAlarm;

	/**
	 * The intent must carry a Bundle extra "alarm" whose "bundle" entry holds an
	 * AlarmGetterSetters; without it, the calls on bundle or alarm throw NullPointerException.
	 * Every field is reassigned on each broadcast.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {

		databaseHandler = DatabaseSingleton.getInstance(context);
		appPrefs = new AppPrefrences(context);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		calendar = Calendar.getInstance();

		minutes = calendar.get(Calendar.MINUTE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		Log.e("Minutes", "" + minutes);
		Log.e("Hour", "" + hour);
		Log.e("In alarm service", "checl");

		bundle = intent.getBundleExtra("alarm");

		// The alarm may arrive either serialized or parcelled
		alarm = (AlarmGetterSetters) bundle.getSerializable("bundle");
		if (alarm == null) {
			alarm = (AlarmGetterSetters) bundle.getParcelable("bundle");
		}

		// Fetch the next activated alarm
		nextActivatedAlarm = bundle.getString("alarmTime") != null ? bundle.getString("alarmTime") : CommonFunctions.getNextActivatedAlarmWidget(context);

		// The id is saved here as a string under KEY_ALARM_ID and again below as a long under
		// KEY_ALARM_ID_NEW, so readers of either key see this alarm.
		appPrefs.saveStringPrefs(AppPrefrences.KEY_ALARM_ID, String.valueOf(alarm.getAlarmId()));

		// A stored "alarm_disabled" is kept; any other value, including a key never set, becomes
		// "alarm_activated".
		if (appPrefs.getStringPrefs(AppPrefrences.KEY_ALARM_STATE).equalsIgnoreCase("alarm_disabled")) {
			appPrefs.saveStringPrefs(AppPrefrences.KEY_ALARM_STATE, "alarm_disabled");
		} else {
			appPrefs.saveStringPrefs(AppPrefrences.KEY_ALARM_STATE, "alarm_activated");
		}

		Intent alarmActivity = new Intent(context, MainActivity.class);

		alarmActivity.putExtra("alarmTime", nextActivatedAlarm);

		Log.i("next_alarm", nextActivatedAlarm);
		alarmActivity.putExtra("alarm", alarm);

		// NEW_TASK is required to start an activity from a receiver's non-activity Context.
		// CLEAR_TOP reuses an existing MainActivity by removing the activities above it.
		alarmActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alarmActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Acquiring the wake lock
		WakeLocker.acquire(context);
		appPrefs.saveAlarmId(alarm.getAlarmId());
		// The alarm is marked inactive both in the database and on the in-memory object already
		// placed in the activity intent.
		databaseHandler.updateAlarmActivationById(alarm.getAlarmId(), false);
		alarm.setIsAlarmActivated(false);

		CommonFunctions.showNotification(context);

		// Starting the alarm activity
		context.startActivity(alarmActivity);

		// A running SleepTimeService is stopped once the alarm has launched; if none is running,
		// stopService does nothing.
		context.stopService(new Intent(context, SleepTimeService.class));
	}

	/**
	 * Decodes the string as Base64 with default flags and then reads one serialized object. On an
	 * I/O error, an unknown class or a failed cast, it prints the stack trace and returns null, so
	 * callers must check for null. Input that isn't valid Base64 makes decode throw
	 * IllegalArgumentException, which is not caught.
	 */
	public static Serializable stringToObject(String objString) {
		byte b[] = Base64.decode(objString, Base64.DEFAULT);
		ObjectInputStream ois = null;
		Serializable object = null;
		try {
			ois = new ObjectInputStream(new ByteArrayInputStream(b));
			object = (Serializable) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (ClassCastException e2) {
			e2.printStackTrace();
		}
		return object;
	}

}
