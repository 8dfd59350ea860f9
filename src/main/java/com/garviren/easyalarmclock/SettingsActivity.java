/*
 * Shows the settings menu, where six rows each open a different settings screen through one shared
 * click listener. A banner ad stays hidden unless it loads. The alarm row asks the database first:
 * if any alarms are stored it opens AddAlarmActivity, otherwise SetAlarmActivity. Moving forward
 * slides the new screen in from the right, and leaving through back or the home item slides it out
 * to the right, so the two animation pairs mirror each other.
 */
package com.garviren.easyalarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends ActionBarActivity {

	DatabaseHandler databaseHandler;
	/**
	 * Starts empty and is replaced with the database's list on each alarm-row click; only its size
	 * is used.
	 */
	List<AlarmGetterSetters> alarms = new ArrayList<AlarmGetterSetters>();

	/**
	 * Each row is looked up in onCreate and given the same listener, which tells them apart by
	 * view id.
	 */
	RelativeLayout rlAlarm, rlWeather, rlSleepTime, rlAdvanced, rlDisplay,
			rlClock;

	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice(getString(R.string.testdevice)).build();

		// Hiding the ad on failure and showing it only after a load means a failed request leaves
		// no empty banner space in the layout.
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {

				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		adView.loadAd(adRequest);

		// The handler is fetched with the application context rather than the activity, and is
		// queried only when the alarm row is clicked.
		databaseHandler = DatabaseSingleton
				.getInstance(getApplicationContext());

		rlAlarm = (RelativeLayout) findViewById(R.id.rlAlarm);
		rlWeather = (RelativeLayout) findViewById(R.id.rlWeather);
		rlSleepTime = (RelativeLayout) findViewById(R.id.rlSleepTime);
		rlAdvanced = (RelativeLayout) findViewById(R.id.rlAdvanced);
		rlDisplay = (RelativeLayout) findViewById(R.id.rlDisplay);
		rlClock = (RelativeLayout) findViewById(R.id.rlClock);

		rlAlarm.setOnClickListener(btnClickListener);
		rlWeather.setOnClickListener(btnClickListener);
		rlSleepTime.setOnClickListener(btnClickListener);
		rlAdvanced.setOnClickListener(btnClickListener);
		rlDisplay.setOnClickListener(btnClickListener);
		rlClock.setOnClickListener(btnClickListener);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = null;
			switch (v.getId()) {
			case R.id.rlAlarm:

				// The list is read fresh on every click, so an alarm added or deleted on another
				// screen changes the target here. With 0 alarms the user goes to SetAlarmActivity,
				// and with 1 or more to AddAlarmActivity.
				alarms = databaseHandler.getAllAlarms();
				if (alarms.size() > 0) {
					i = new Intent(SettingsActivity.this,
							AddAlarmActivity.class);
				} else {
					i = new Intent(SettingsActivity.this, SetAlarmActivity.class);
				}
				break;
			case R.id.rlWeather:
				i = new Intent(SettingsActivity.this,
						WeatherPrefrenceActivity.class);

				break;

			case R.id.rlSleepTime:
				i = new Intent(SettingsActivity.this, SleepTimerActivity.class);

				break;
			case R.id.rlAdvanced:
				i = new Intent(SettingsActivity.this, AdvanceActivity.class);

				break;
			case R.id.rlDisplay:
				i = new Intent(SettingsActivity.this, DisplayActivity.class);
				break;
			case R.id.rlClock:
				i = new Intent(SettingsActivity.this, ClockDisplayType.class);

				break;
			default:
				break;
			}
			// The pair slides the new screen in from the right, the reverse of the pair used in
			// onBackPressed.
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The home item goes through onBackPressed so it gets the same slide-out animation. True
		// is returned for every item, so each selection counts as consumed.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return true;
	}

}
