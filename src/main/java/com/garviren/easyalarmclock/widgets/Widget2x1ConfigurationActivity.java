/*
 * Configuration screen for the 2x1 clock widget. It shows a live preview drawn from digit images
 * and stores three per-widget choices (seconds, next active alarm, 24-hour format) in
 * AppPrefrences, under keys ending with the widget id. onCreate reads the widget id from the
 * launching intent and leaves the result canceled until Apply is pressed. Apply draws the widget
 * once through Widget2x1Provider and returns the id with RESULT_OK. timeRunnable redraws the
 * preview every second on timeHandler, reading the same keys the checkboxes write; onResume starts
 * it, while onPause and each checkbox change remove it and post it again.
 */
package com.garviren.easyalarmclock.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garviren.easyalarmclock.R;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;

import java.util.Calendar;

public class Widget2x1ConfigurationActivity extends Activity {
	public static final String KEY_DAYS = "days";
	/**
	 * Stays INVALID_APPWIDGET_ID until onCreate finds the id in the intent extras.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	int[] bigNumberIds;
	int[] smallNumberIds;
	int[] am_pmIds;
	LinearLayout next_alarm_panel;
	LinearLayout sec_panel;
	ImageView next_alarm_am_pm, am_pm, ivHoursHigh, ivHoursLow, ivMinuteHigh;
	ImageView ivMinuteLow, ivSecondsHigh, ivSecondsLow, ivNextAlarmHourHigh,nextAlarmMinuteHigh;
	ImageView ivNextAlarmHourLow, nextAlarmMinuteLow;
	Button btnApply;
	Handler timeHandler;
	CheckBox cbShowSeconds, cbShowNextActiveAlarm, cb24TimeFormat;
	AppPrefrences widgetPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The canceled result is set first, so leaving before Apply tells the host the widget was
		// not configured.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widget_layout_configuration2x1);
		timeHandler = new Handler();
		widgetPrefs = new AppPrefrences(this);
		btnApply = (Button) findViewById(R.id.btnApply);
		cbShowSeconds = (CheckBox) findViewById(R.id.cbShowSeconds);
		cbShowNextActiveAlarm = (CheckBox) findViewById(R.id.cbShowNextActiveAlarm);
		cb24TimeFormat = (CheckBox) findViewById(R.id.cb24TimeFormat);
		cbShowSeconds.setOnCheckedChangeListener(onCheckChanged);
		cbShowNextActiveAlarm.setOnCheckedChangeListener(onCheckChanged);
		cb24TimeFormat.setOnCheckedChangeListener(onCheckChanged);

		// Both digit arrays are indexed by digit value 0 to 9; am_pmIds holds AM at index 0 and PM
		// at index 1.
		bigNumberIds = getBigNumberResIDs();
		smallNumberIds = getSmallNumberResIDs();
		am_pmIds = getAMPMIDs();
		initTimeViews();
		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish does not return from onCreate, so the Apply listener below is still attached.
			finish();
		}

		btnApply.setOnClickListener(btnClick);
	}

	CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cbShowNextActiveAlarm:
				// The key is suffixed with mAppWidgetId so each widget instance keeps its own
				// setting. It must match the keys timeRunnable and updateHours read.
				widgetPrefs.saveBoolean("widget_next_active_alarm" + mAppWidgetId, isChecked);
				if (isChecked) {
					next_alarm_panel.setVisibility(View.VISIBLE);
				} else {
					next_alarm_panel.setVisibility(View.GONE);
				}
				// Removing before posting keeps a single tick loop, and the zero delay redraws at
				// once with the new setting.
				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.postDelayed(timeRunnable, 0);
				break;
			case R.id.cbShowSeconds:
				widgetPrefs.saveBoolean("widget_seconds" + mAppWidgetId, isChecked);
				if (isChecked) {
					sec_panel.setVisibility(View.VISIBLE);
				} else {
					sec_panel.setVisibility(View.GONE);
				}
				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.postDelayed(timeRunnable, 0);
				break;
			case R.id.cb24TimeFormat:
				widgetPrefs.saveBoolean("widget_24_time_format" + mAppWidgetId, isChecked);
				if (!isChecked) {
					am_pm.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE, so the hidden AM/PM image still takes up its
					// space.
					am_pm.setVisibility(View.INVISIBLE);
				}
				timeHandler.removeCallbacks(timeRunnable);
				timeHandler.postDelayed(timeRunnable, 0);
				break;
			default:
				break;
			}
		}
	};
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnApply:
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				// The host sends no first update to a widget that has a configure screen.
				Widget2x1Provider.updateWidget(Widget2x1ConfigurationActivity.this, AppWidgetManager.getInstance(Widget2x1ConfigurationActivity.this), mAppWidgetId);
				setResult(RESULT_OK, resultValue);
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		timeHandler.removeCallbacks(timeRunnable);
		timeHandler.postDelayed(timeRunnable, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview stops ticking while the screen is away; onResume starts it again.
		timeHandler.removeCallbacks(timeRunnable);
	}

	/**
	 * Shows the key as a long toast, then stores the boolean in the private "myPrefs" file and
	 * commits it synchronously.
	 */
	public void setValues(String key, boolean value) {
		Toast.makeText(getApplicationContext(), key, Toast.LENGTH_LONG).show();
		SharedPreferences getPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		SharedPreferences.Editor ePrefs = getPrefs.edit();
		ePrefs.putBoolean(key, value);
		ePrefs.commit();
	}

	/**
	 * Returns false for a key that has never been saved.
	 */
	public boolean getValues(String key) {
		SharedPreferences getPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		return getPrefs.getBoolean(key, false);
	}

	public void initTimeViews() {
		next_alarm_panel = (LinearLayout) findViewById(R.id.next_alarm_panel);
		sec_panel = (LinearLayout) findViewById(R.id.sec_panel);
		ivHoursHigh = (ImageView) findViewById(R.id.ivHoursHigh);
		ivHoursLow = (ImageView) findViewById(R.id.ivHoursLow);
		ivMinuteHigh = (ImageView) findViewById(R.id.ivMinuteHigh);
		ivMinuteLow = (ImageView) findViewById(R.id.ivMinuteLow);
		ivSecondsHigh = (ImageView) findViewById(R.id.ivSecondsHigh);
		ivSecondsLow = (ImageView) findViewById(R.id.ivSecondsLow);
		am_pm = (ImageView) findViewById(R.id.am_pm);
		next_alarm_am_pm = (ImageView) findViewById(R.id.next_alarm_am_pm);
		ivNextAlarmHourHigh = (ImageView) findViewById(R.id.next_alarm_hour_high);
		ivNextAlarmHourLow = (ImageView) findViewById(R.id.next_alarm_hour_low);
		nextAlarmMinuteHigh = (ImageView) findViewById(R.id.next_alarm_minute_high);
		nextAlarmMinuteLow = (ImageView) findViewById(R.id.next_alarm_minute_low);
	}

	/**
	 * Settings are read again on every pass, so a changed checkbox takes effect on the next tick.
	 * Hours and minutes are always drawn; seconds, AM/PM and the next alarm are drawn only when
	 * their setting allows.
	 */
	Runnable timeRunnable = new Runnable() {
		public void run() {
			Calendar c = CommonFunctions.getCurrentCalendar();
			updateHours(c);
			updateMinutes(c);
			if (widgetPrefs.getBoolean("widget_seconds" + mAppWidgetId)) {
				updateSeconds(c);
			}
			if (!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
				updateAM_PM(c);
			}
			if (widgetPrefs.getBoolean("widget_next_active_alarm" + mAppWidgetId)) {
				updateNextActivatedAlarm();
			}
			timeHandler.postDelayed(this, 1000);
		}

	};

	/**
	 * In 12-hour form, hour 0 becomes 12 and 15 becomes 3, drawn as digits 0 and 3. In 24-hour
	 * form, 0 is drawn as 0 and 0, and 23 as 2 and 3.
	 */
	public void updateHours(Calendar c) {
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
			if (hour == 0) {
				hour = 12;
			}
			if (hour > 12) {
				hour = hour - 12;
			}
		}
		// After the conversion above the hour is 0 to 23 or 1 to 12, so hour / 10 is 0 to 2 and
		// hour % 10 is 0 to 9. Both are valid indexes into the ten-entry array.
		ivHoursHigh.setImageResource(bigNumberIds[hour / 10]);
		ivHoursLow.setImageResource(bigNumberIds[hour % 10]);
	}

	public void updateMinutes(Calendar c) {
		int minutes = c.get(Calendar.MINUTE);
		// Minutes 0 to 59 split into a tens digit of 0 to 5 and a units digit of 0 to 9; for
		// example, 47 draws 4 and 7.
		ivMinuteHigh.setImageResource(bigNumberIds[minutes / 10]);
		ivMinuteLow.setImageResource(bigNumberIds[minutes % 10]);
	}

	public void updateSeconds(Calendar c) {
		int seconds = c.get(Calendar.SECOND);
		// Seconds use smallNumberIds, which holds the same ten drawables as bigNumberIds.
		ivSecondsHigh.setImageResource(smallNumberIds[seconds / 10]);
		ivSecondsLow.setImageResource(smallNumberIds[seconds % 10]);
	}

	public void updateNextActivatedAlarm() {
		String nxt_alarm_string = CommonFunctions.getNextActivatedAlarmWidget(this);
		Log.e("next activated alarm is ", nxt_alarm_string);
		// An empty string means no next alarm, so the panel is hidden even when the setting is on.
		if (nxt_alarm_string.equals("")) {
			next_alarm_panel.setVisibility(View.GONE);
		} else {
			// Next alarm comes as "hour:minute" in 24-hour form
			String nxt_alarm[] = nxt_alarm_string.split(":");
			// For example, "7:05" parses to 7 and 5, because parseInt ignores the leading zero.
			int nxt_hh = Integer.parseInt(nxt_alarm[0]);
			int nxt_mm = Integer.parseInt(nxt_alarm[1]);
			updateNextAlarmMinutes(nxt_mm);
			if (!widgetPrefs.getBoolean("widget_24_time_format" + mAppWidgetId)) {
				next_alarm_am_pm.setVisibility(View.VISIBLE);
				// AM or PM is chosen from the 24-hour value before it is converted. Converting
				// first would turn 13 into 1 and show AM.
				updateNextAlarm_AM_PM(nxt_hh);
				if (nxt_hh == 0) {
					nxt_hh = 12;
				}
				if (nxt_hh > 12) {
					nxt_hh = nxt_hh - 12;
				}
			} else {
				next_alarm_am_pm.setVisibility(View.GONE);
			}
			updateNextAlarmHours(nxt_hh);
		}
	}

	public void updateNextAlarmHours(int hour) {
		ivNextAlarmHourHigh.setImageResource(bigNumberIds[hour / 10]);
		ivNextAlarmHourLow.setImageResource(bigNumberIds[hour % 10]);
	}

	public void updateNextAlarmMinutes(int minutes) {
		// Next-alarm minutes use the small digit set, while its hours use the big set.
		nextAlarmMinuteHigh.setImageResource(smallNumberIds[minutes / 10]);
		nextAlarmMinuteLow.setImageResource(smallNumberIds[minutes % 10]);
	}

	/**
	 * Hours 0 to 11 map to AM and 12 to 23 to PM; for example, 0 shows AM and 12 shows PM.
	 */
	public void updateAM_PM(Calendar c) {
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour == 0) {
			am_pm.setImageResource(am_pmIds[0]);
		} else if (hour < 12) {
			am_pm.setImageResource(am_pmIds[0]);
		} else if (hour == 12) {
			am_pm.setImageResource(am_pmIds[1]);
		} else {
			am_pm.setImageResource(am_pmIds[1]);
		}
	}

	/**
	 * Takes a 24-hour value; the same split as updateAM_PM applies, so 23 gives PM.
	 */
	public void updateNextAlarm_AM_PM(int hour) {
		if (hour == 0) {
			next_alarm_am_pm.setImageResource(am_pmIds[0]);
		} else if (hour < 12) {
			next_alarm_am_pm.setImageResource(am_pmIds[0]);
		} else if (hour == 12) {
			next_alarm_am_pm.setImageResource(am_pmIds[1]);
		} else {
			next_alarm_am_pm.setImageResource(am_pmIds[1]);
		}
	}

	public static int[] getAMPMIDs() {
		return (new int[] { R.drawable.digital_am, R.drawable.digital_pm });
	}

	public static int getNextAlarmIconResId() {
		return R.drawable.bar_icon_alarm;
	}

	public int getBackgroundResId() {
		return R.drawable.s4_background_central_2x1;
	}

	/**
	 * Each call builds a new array whose index equals the digit drawn.
	 */
	public static int[] getBigNumberResIDs() {
		return (new int[] { R.drawable.digital_big_number_0, R.drawable.digital_big_number_1, R.drawable.digital_big_number_2, R.drawable.digital_big_number_3,
				R.drawable.digital_big_number_4, R.drawable.digital_big_number_5, R.drawable.digital_big_number_6, R.drawable.digital_big_number_7,
				R.drawable.digital_big_number_8, R.drawable.digital_big_number_9 });
	}

	/**
	 * Returns the same ten drawables as getBigNumberResIDs, in the same digit order.
	 */
	public static int[] getSmallNumberResIDs() {
		return (new int[] { R.drawable.digital_big_number_0, R.drawable.digital_big_number_1, R.drawable.digital_big_number_2, R.drawable.digital_big_number_3,
				R.drawable.digital_big_number_4, R.drawable.digital_big_number_5, R.drawable.digital_big_number_6, R.drawable.digital_big_number_7,
				R.drawable.digital_big_number_8, R.drawable.digital_big_number_9 });
	}

}
