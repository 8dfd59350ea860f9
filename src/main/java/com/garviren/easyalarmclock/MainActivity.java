/*
 * Shows the clock chosen in preferences and the next activated alarm. The clock is either analog
 * or a digital face built from skin images, which clockRunnable redraws every second while the
 * screen is resumed. When an intent carries an "alarm" extra, ringAlarm plays that alarm's tune,
 * sets the music stream volume, starts fade-in and vibration, and shows the ringing panel. Snooze
 * and dismiss share one listener. Both stop the sound through stopAlarm, release the WakeLocker
 * lock and hide the panel. Snooze re-arms the same alarm a few minutes ahead, and dismiss re-arms
 * a repeating alarm for its next day.
 */
package com.garviren.easyalarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.commonfunctions.StateVariables;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.digitalskins.DigitalBlueSkin;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;

import java.util.Calendar;

/**
 * The launcher: shows the clock in the style chosen in ClockDisplayType and the next activated
 * alarm. Started by AlarmReceiver with the "alarm" extra, it rings that alarm until snooze or
 * dismiss.
 */
public class MainActivity extends ActionBarActivity {

	AnalogClock analogClock;
	LinearLayout llDigitalClock, llRinging;
	ImageView ivHoursHigh, ivHoursLow, ivMinuteHigh, ivMinuteLow, ivDayOfWeek;
	TextView tvNextAlarm, tvAlarmTime, tvAlarmNote;
	/**
	 * Digit images, indexed by the digit itself, so hour / 10 and hour % 10 pick the two images
	 * for an hour.
	 */
	int[] numberIds = DigitalBlueSkin.getBigNumberResourceIdsArray();
	/**
	 * Weekday images, read with Calendar.DAY_OF_WEEK minus one.
	 */
	int[] dayIds = DigitalBlueSkin.getDayOfWeekResIdArray();
	Handler handler = new Handler();
	AppPrefrences prefs;
	SharedPreferences defaultPrefs;

	AlarmGetterSetters alarm;
	MediaPlayer mp;
	AudioManager audioManager;
	Vibrator vibrator;
	/**
	 * Target level for the music stream while ringing; fadeInRunnable climbs toward it one step at
	 * a time.
	 */
	int volume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prefs = AppPrefrences.getInstance(this);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		analogClock = (AnalogClock) findViewById(R.id.analogClock);
		llDigitalClock = (LinearLayout) findViewById(R.id.llDigitalClock);
		llRinging = (LinearLayout) findViewById(R.id.llRinging);
		ivHoursHigh = (ImageView) findViewById(R.id.ivHoursHigh);
		ivHoursLow = (ImageView) findViewById(R.id.ivHoursLow);
		ivMinuteHigh = (ImageView) findViewById(R.id.ivMinuteHigh);
		ivMinuteLow = (ImageView) findViewById(R.id.ivMinuteLow);
		ivDayOfWeek = (ImageView) findViewById(R.id.ivDayOfWeek);
		tvNextAlarm = (TextView) findViewById(R.id.tvNextAlarm);
		tvAlarmTime = (TextView) findViewById(R.id.tvAlarmTime);
		tvAlarmNote = (TextView) findViewById(R.id.tvAlarmNote);
		findViewById(R.id.btnSnooze).setOnClickListener(onClickListener);
		findViewById(R.id.btnDismiss).setOnClickListener(onClickListener);

		ringAlarm(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		ringAlarm(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StateVariables.isAppInForground = true;
		// Any stored value other than "Analog", in any letter case, selects the digital face.
		boolean analog = prefs.getStringPrefs(AppPrefrences.KEY_DISPLAY_CLOCK).equalsIgnoreCase("Analog");
		analogClock.setVisibility(analog ? View.VISIBLE : View.GONE);
		llDigitalClock.setVisibility(analog ? View.GONE : View.VISIBLE);
		// Clearing before posting means a resume never leaves two self-reposting chains, which
		// would redraw the face twice a second.
		handler.removeCallbacks(clockRunnable);
		if (!analog) {
			handler.post(clockRunnable);
		}
		// Refreshed on every resume, so alarms changed on other screens show when the user comes
		// back.
		showNextAlarm();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StateVariables.isAppInForground = false;
		// Stops the once-a-second redraw while the screen is hidden; onResume starts it again.
		handler.removeCallbacks(clockRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and cancels vibration if the screen is destroyed while an alarm is
		// still ringing.
		stopAlarm();
	}

	/**
	 * Draws hours, minutes and the weekday with the skin's images, once a second.
	 */
	Runnable clockRunnable = new Runnable() {
		public void run() {
			Calendar c = CommonFunctions.getCurrentCalendar();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// When "format24" is false (it defaults to true), hours are shown in 12-hour form. For
			// example, 0 becomes 12, 13 becomes 1 and 12 stays 12, so at 13:05 the hour images are
			// numberIds[0] and numberIds[1].
			if (!defaultPrefs.getBoolean("format24", true)) {
				if (hour == 0) {
					hour = 12;
				} else if (hour > 12) {
					hour -= 12;
				}
			}
			int minute = c.get(Calendar.MINUTE);
			ivHoursHigh.setImageResource(numberIds[hour / 10]);
			ivHoursLow.setImageResource(numberIds[hour % 10]);
			ivMinuteHigh.setImageResource(numberIds[minute / 10]);
			ivMinuteLow.setImageResource(numberIds[minute % 10]);
			// Sunday is 1 and the skin's array starts with Sunday.
			ivDayOfWeek.setImageResource(dayIds[c.get(Calendar.DAY_OF_WEEK) - 1]);
			// Reposts itself; only removeCallbacks in onPause or onResume ends the chain.
			handler.postDelayed(this, 1000);
		}
	};

	public void showNextAlarm() {
		// If the returned string has no "~", split gives a single element and the line is hidden.
		// Otherwise the part after the first "~" fills the text.
		String[] nextAlarm = CommonFunctions.getNextActivatedAlarm(this).split("~");
		if (nextAlarm.length > 1) {
			tvNextAlarm.setText(String.format(getString(R.string.text_next_alarm_set_for), nextAlarm[1]));
			tvNextAlarm.setVisibility(View.VISIBLE);
		} else {
			tvNextAlarm.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.action_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Reached only for settings and help, because every other item has already returned.
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		return true;
	}

	// =============================================================================================
	// Ringing
	// =============================================================================================
	/**
	 * Rings the alarm that AlarmReceiver put in the intent: its tune, looping, at its volume on the
	 * music stream, with fade-in and vibration as it says.
	 */
	public void ringAlarm(Intent intent) {
		// A normal launch has no "alarm" extra and rings nothing.
		if (!intent.hasExtra("alarm")) {
			return;
		}
		// Stops any alarm already ringing, so its player is released and its fade chain cleared
		// before the fields are replaced.
		stopAlarm();
		alarm = (AlarmGetterSetters) intent.getSerializableExtra("alarm");
		llRinging.setVisibility(View.VISIBLE);
		// The time is zero-padded, so hour 6 and minute 0 show as "06:00".
		tvAlarmTime.setText(String.format("%02d:%02d", alarm.getHours(), alarm.getMinute()));
		tvAlarmNote.setText(alarm.getNote());

		// A result of -1 means the name is not a bundled tune, so it is looked up as a device tone
		// instead. If neither lookup resolves, mp stays null because stopAlarm cleared it, and the
		// alarm only shows and, if set, vibrates.
		int tuneId = CommonFunctions.getTuneIndex(alarm.getMusic(), this);
		if (tuneId != -1) {
			mp = MediaPlayer.create(this, tuneId);
		} else {
			Uri uri = CommonFunctions.getTuneUri(alarm.getMusic(), this);
			if (uri != null) {
				mp = MediaPlayer.create(this, uri);
			}
		}
		volume = alarm.getAlarmVolume();
		// With fade-in the stream starts at min(1, volume), which is 1 for any volume of 1 or
		// more. Flag 0 changes the level without showing the volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarm.getFadeIn() ? Math.min(1, volume) : volume, 0);
		if (mp != null) {
			mp.setLooping(true);
			mp.start();
		}
		if (alarm.getFadeIn()) {
			// The step delay divides 5000 ms by the target level. For volume 6 that is 833 ms, so
			// five steps reach 6 in about 4.2 s. Math.max keeps the divisor nonzero when volume is
			// 0.
			handler.postDelayed(fadeInRunnable, FADE_IN_MILLIS / Math.max(1, volume));
		}
		if (alarm.getVibration()) {
			// The pattern is no delay, 1 s on, 1 s off, repeating from index 0 until
			// vibrator.cancel in stopAlarm.
			vibrator.vibrate(new long[] { 0, 1000, 1000 }, 0);
		}
	}

	/**
	 * Total time fade-in spreads its steps over, whatever the target volume.
	 */
	static final int FADE_IN_MILLIS = 5000;

	/**
	 * Raises the music stream one step at a time until it reaches the alarm's volume.
	 */
	Runnable fadeInRunnable = new Runnable() {
		public void run() {
			int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The chain ends once the target is reached. A repost happens only when volume is
			// greater than current, which is at least 0, so volume is at least 1 and the division
			// below cannot be by zero.
			if (current < volume) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current + 1, 0);
				handler.postDelayed(this, FADE_IN_MILLIS / volume);
			}
		}
	};

	public void stopAlarm() {
		// Cancelling a pending step first keeps the fade from raising the volume after the alarm
		// has stopped.
		handler.removeCallbacks(fadeInRunnable);
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			// Released and set to null, so the null checks here and in ringAlarm see no player.
			mp.release();
			mp = null;
		}
		vibrator.cancel();
	}

	/**
	 * Arms the alarm's broadcast as SetAlarmActivity does: same action, extras and request code.
	 */
	public void armAlarm(long timeInMillis) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The intent carries a Bundle under "alarm" that holds the alarm under "bundle". This
		// differs from the flat "alarm" extra that ringAlarm reads.
		Intent intent = new Intent("com.garviren.easyalarmclock.alarm");
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle", alarm);
		intent.putExtra("alarm", bundle);
		// The request code is the alarm id cast to int. With FLAG_UPDATE_CURRENT, re-arming the
		// same alarm reuses one pending intent, so AlarmManager replaces the earlier trigger time
		// instead of adding a second.
		PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) alarm.getAlarmId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Before KitKat, set fires at the given time. From KitKat on, set may be deferred, so
		// setExact is used instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pIntent);
		} else {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pIntent);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stopped before either branch, so sound, fade and vibration end whichever button was
			// pressed.
			stopAlarm();
			switch (v.getId()) {
			case R.id.btnSnooze:
				// The snooze time reads like "5 minutes": its leading number is the minutes.
				int minutes = Integer.parseInt(alarm.getSnoozeDuration().trim().split("\\D")[0]);
				// For example, "10 minutes" gives 10, which arms the alarm 600000 ms from now. The
				// L keeps the product in long arithmetic.
				armAlarm(System.currentTimeMillis() + minutes * 60 * 1000L);
				break;
			case R.id.btnDismiss:
				String repeatDays = alarm.getRepeatDays();
				// Compared, ignoring case, with the localized "Never" string. An alarm that never
				// repeats is not re-armed and stays as the database holds it.
				if (!repeatDays.equalsIgnoreCase(getString(R.string.text_never))) {
					Calendar calendar = CommonFunctions.getAlarmTime(alarm.getHours(), alarm.getMinute());
					// getNextAlarmDay gives the number of days to add to the alarm's time of day.
					calendar.add(Calendar.DAY_OF_MONTH, CommonFunctions.getNextAlarmDay(calendar, repeatDays));
					// Set before armAlarm, so the copy serialized into the pending intent is
					// activated too, matching the database update below.
					alarm.setIsAlarmActivated(true);
					armAlarm(calendar.getTimeInMillis());
					DatabaseSingleton.getInstance(MainActivity.this).updateAlarmActivationById(alarm.getAlarmId(), true);
				}
				// The notification and the next-alarm line are refreshed after a possible re-arm.
				CommonFunctions.showNotification(MainActivity.this);
				showNextAlarm();
				break;
			}
			// Releases the wake lock taken for the ring, after either button.
			WakeLocker.release();
			llRinging.setVisibility(View.GONE);
			// Cleared so that a later ringAlarm starts with no alarm left over.
			alarm = null;
		}
	};
}
