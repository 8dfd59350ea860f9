/*
 * Holds one alarm's settings as a Serializable value object so it can travel in Intent extras and
 * Bundles. The constructor fills in the nine user-chosen settings. The row id, alarm id and
 * activation flag are set afterward through setters, and until then they stay 0, 0 and false.
 */
package com.garviren.easyalarmclock.gettersetters;

import android.util.Log;

import java.io.Serializable;

public class AlarmGetterSetters implements Serializable {

	private int _id;
	private long _alarmId;
	/**
	 * The constructor doesn't set this extra string, so it stays null until set_alarmObj is
	 * called.
	 */
	private String _alarmObj;
	private int _hour;
	private int _minute;
	/**
	 * Repeat days are kept as a free-form string, so their format is whatever the code building
	 * the alarm writes.
	 */
	private String _repeatDays;
	private String _music;
	private int _alarmVolume;
	private boolean _vibration;
	private boolean _fadeIn;
	/**
	 * Snooze duration is a string, not a number, so anything reading it must parse it.
	 */
	private String _snoozeDuration;
	private String _note;
	private boolean _isAlarmActivated;

	public AlarmGetterSetters(int hour, int minute, String repeatDays, String music, int alarmVolume, boolean vibration, boolean fadeIn, String snoozeDuration, String note) {
		_hour = hour;
		_minute = minute;
		_repeatDays = repeatDays;
		_music = music;
		_alarmVolume = alarmVolume;
		_vibration = vibration;
		_fadeIn = fadeIn;
		_snoozeDuration = snoozeDuration;
		_note = note;
		Log.e("fade in value " + fadeIn + " vibration value" + vibration, "dfgf");
	}

	public String get_alarmObj() {
		return _alarmObj;
	}

	public void set_alarmObj(String _alarmObj) {
		this._alarmObj = _alarmObj;
	}

	public int getHours() {
		return this._hour;
	}

	public int getMinute() {
		return this._minute;
	}

	public String getRepeatDays() {
		return this._repeatDays;
	}

	public String getMusic() {
		return this._music;
	}

	public int getAlarmVolume() {
		return this._alarmVolume;
	}

	public boolean getVibration() {
		return this._vibration;
	}

	public boolean getFadeIn() {
		return this._fadeIn;
	}

	public String getSnoozeDuration() {
		return this._snoozeDuration;
	}

	public String getNote() {
		return this._note;
	}

	public void setId(int id) {
		this._id = id;
	}

	public void setAlarmId(long alarmId) {
		this._alarmId = alarmId;
	}

	/**
	 * Only this object changes here. AlarmReceiver shows that persisting the flag takes a separate
	 * database update.
	 */
	public void setIsAlarmActivated(boolean isAlarmActivted) {
		this._isAlarmActivated = isAlarmActivted;
	}

	public int getId() {
		return this._id;
	}

	public long getAlarmId() {
		return this._alarmId;
	}

	public boolean getIsAlarmActivated() {
		return this._isAlarmActivated;
	}
}
