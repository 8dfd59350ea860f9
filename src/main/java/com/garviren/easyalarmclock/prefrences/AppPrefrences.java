/*
 * Wraps one private SharedPreferences file named "Prefs" with typed save and load calls and a set
 * of shared key names. Every save goes through a single Editor opened in the constructor and
 * commits synchronously, so the value is on disk when the call returns. getInstance keeps one
 * lazily created object in the static mPrefs. The public constructor also lets callers such as
 * AlarmReceiver create separate instances over the same file.
 */
package com.garviren.easyalarmclock.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefrences {

	/**
	 * Creates the instance on the first call with the given Context and returns that same object
	 * afterward. Any Context passed on later calls is ignored.
	 */
	public static AppPrefrences getInstance(Context context) {
		if (mPrefs == null) {
			mPrefs = new AppPrefrences(context);
		}
		return mPrefs;
	}

	SharedPreferences sharePrefs;
	/**
	 * One Editor is reused for every write, and each setter puts its value and commits at once.
	 */
	SharedPreferences.Editor editor;

	public AppPrefrences(Context context) {
		sharePrefs = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		editor = sharePrefs.edit();
	}

	public void saveAlarmId(long id) {
		editor.putLong(KEY_ALARM_ID_NEW, id);
		editor.commit();
	}

	/**
	 * Returns 0 when no alarm id has been saved yet, with the long boxed into a Long.
	 */
	public Long getSavedAlarmId() {
		return sharePrefs.getLong(KEY_ALARM_ID_NEW, 0);
	}

	private int soundPos = 0;
	private int reqCode = 0;

	public static AppPrefrences mPrefs = null;

	public static final String KEY_ALARM_HOURS = "alarm_hours";

	public static final String KEY_ALARM_MINUTES = "alarm_minutes";
	public static final String KEY_ALARM_STATE = "alarm_state";
	public static final String KEY_SLEEP_TIME_HOURS = "sleep_time_hour";
	public static final String KEY_SLEEP_TIME_MINUTES = "sleep_time_minutes";
	public static final String KEY_SLEEP_TIME_SOUND = "sleep_time_sound";
	public static final String KEY_WEATHER_TEMPERATURE = "weather_temperatue";
	public static final String KEY_WEATHER_DESCRIPTION = "weather_description";
	public static final String KEY_WEATHER_WIND = "weather_wind";
	public static final String KEY_REQUEST_CODE = "req_code";
	public static final String KEY_ALARM_ID = "alarm_id";
	public static final String KEY_ALARM_ID_NEW = "alarm_id_new";
	public static final String KEY_ADS_COUNTER = "ads_counter";
	public static final String KEY_LOCALE = "key_locale";
	public static final String KEY_SHORTCUT_CREATED = "shortcut_created";

	public static final String IS_ANALOG_CLOCK = "analog_clock";
	public static final String KEY_DISPLAY_CLOCK = "display_clock";

	public static final String KEY_IS_WHITE_NOISE = "is_white_noise";
	public static final class Defaults {
		public static final int default_ads_counter = 0;

	}

	/**
	 * Reads the stored preference, not the soundPos field, so the value survives process restarts.
	 * It defaults to 0.
	 */
	public int getSoundPos() {
		return sharePrefs.getInt(KEY_SLEEP_TIME_SOUND, 0);
	}

	public void setSoundPos(int soundPossition) {
		soundPos = soundPossition;
		editor.putInt(KEY_SLEEP_TIME_SOUND, soundPos);
		editor.commit();
	}

	public int getReqCode() {
		return sharePrefs.getInt(KEY_REQUEST_CODE, 0);
	}

	public void setReqCode(int reqCode) {
		this.reqCode = reqCode;
		editor.putInt(KEY_REQUEST_CODE, reqCode);
		editor.commit();
	}

	public void saveStringPrefs(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * An absent key gives an empty string rather than null, so callers can call string methods on
	 * the result directly.
	 */
	public String getStringPrefs(String key) {
		return sharePrefs.getString(key, "");
	}

	public void saveIntegerPrefs(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key returns -1; use the two-argument form to choose another default.
	 */
	public int getIntegerPrefs(String key) {
		return sharePrefs.getInt(key, -1);
	}

	public int getIntegerPrefs(String key, int defaultValue) {
		return sharePrefs.getInt(key, defaultValue);
	}

	public void saveBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A key that was never saved reads as true, not false.
	 */
	public boolean getBoolean(String key) {
		return sharePrefs.getBoolean(key, true);
	}

}
