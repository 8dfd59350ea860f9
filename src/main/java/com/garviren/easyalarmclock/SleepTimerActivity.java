/*
 * Runs the sleep timer screen, where the user sets hours and minutes on a 24-hour picker, a sound
 * and the music volume, and Start hands the duration and sound to SleepTimeService. The service
 * counts down and reports the remaining time through a listener that rewrites the Start button.
 * The service is started if needed and bound in onResume, then kept in a static field so
 * SleepTimerSounds can reach it too. The choice of sound goes through AppPrefrences: the picker
 * screens store a request code and a position, and onActivityResult reads them back. The stored
 * code decides whether names come from the bundled array or, together with URIs, from
 * SoundAndMusicDeviceActivity's static arrays.
 */
package com.garviren.easyalarmclock;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;
import com.garviren.easyalarmclock.services.SleepTimeService;

@SuppressWarnings("deprecation")
public class SleepTimerActivity extends ActionBarActivity {

	TimePicker tpHourMin;
	RelativeLayout rlSound;
	SeekBar sbVolume;
	TextView tvSound;
	SharedPreferences defaultPrefrences;
	/**
	 * Static names for the current sound source, replaced whenever the source changes between
	 * bundled sounds and device tunes.
	 */
	public static String[] tuneNames;
	/**
	 * "Custom" means a bundled sound and "Device" a device tune. It is set in onActivityResult and
	 * checked alongside REQUEST_CODE when the timer starts.
	 */
	String type = "Custom";

	/**
	 * Index into tuneNames and into either SleepTimerSounds.tunesIds or tunesUri, depending on the
	 * source. A saved -1 is treated as 0.
	 */
	int selectedSoundPosition;

	/**
	 * Duration handed to the service, for example 1 h 30 min gives 3600 + 1800 = 5400.
	 */
	public long timeInSecond;
	/**
	 * These values are sent as request codes to the picker screens, come back from them as result
	 * codes, and are also stored in prefs.
	 */
	public static final int REQUEST_CODE_SOUND = 1, REQUEST_CODE_MUSIC = 3;

	/**
	 * Its text moves between the start label, the stop label with the set time, and the countdown
	 * pushed by the service.
	 */
	public static Button btnStart;

	boolean isSleepTimerRunning = false;

	AppPrefrences prefs;

	AdView adView;

	private AudioManager audioManager;

	public static final String EXTRA_ALARM_SOUND_AND_MUSIC = "sound_and_music";
	public static final String EXTRA_SLEEP_SOUND_AND_MUSIC = "sleep_sound_and_music";
	String tune1 = "Heavy rain";

	/**
	 * Null until the first bind completes, then set in onServiceConnected. Being static, it is
	 * shared with SleepTimerSounds for previews.
	 */
	public static SleepTimeService sleepTimeService;
	Handler timerHandler;
	/**
	 * Mirrors the source code saved in prefs and is refreshed again when Start is pressed.
	 */
	public static int REQUEST_CODE;

	AppPrefrences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sleep_timer);

		prefs = AppPrefrences.getInstance(this);

		// The code must be read before the branch below picks where the tune names come from.
		REQUEST_CODE = prefs.getReqCode();

		Log.i("code", "" + REQUEST_CODE);

		CommonFunctions.listDeviceRingTones(this);

		// For a code other than these two, tuneNames and tunesUri keep whatever values they
		// already held.
		if (REQUEST_CODE == REQUEST_CODE_SOUND)
			tuneNames = getResources().getStringArray(R.array.sleep_timer_sound);
		else if (REQUEST_CODE == REQUEST_CODE_MUSIC) {
			tuneNames = SoundAndMusicDeviceActivity.tuneNames;
			tunesUri = SoundAndMusicDeviceActivity.tunesUri;
		}

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice(getString(R.string.testdevice)).build();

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

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		defaultPrefrences = PreferenceManager
				.getDefaultSharedPreferences(SleepTimerActivity.this);

		selectedSoundPosition = prefs.getSoundPos();

		// -1 means no position has been saved yet, so the first sound is shown.
		if (selectedSoundPosition == -1)
			selectedSoundPosition = 0;

		timerHandler = new Handler();

		mPrefs = AppPrefrences.getInstance(this);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		tpHourMin.setIs24HourView(true);

		// A surviving static reference only needs binding. Otherwise startService runs first, so
		// the service is a started service and keeps running after this screen unbinds.
		if (sleepTimeService != null) {
			Log.e("service is running", "yes");
			bindSleepTimeService();
		} else {
			Log.e("service is not running", "yes");
			startSleepTimeService();
			bindSleepTimeService();
		}

	}

	@Override
	protected void onDestroy() {
		// The running service keeps counting, but no longer updates this screen's button.
		if (sleepTimeService != null)
			sleepTimeService.unregisterListener(mTimeListener);
		unBindSleepTimeService();
		super.onDestroy();
	}

	public void initViews() {

		tpHourMin = (TimePicker) findViewById(R.id.timePicker);
		rlSound = (RelativeLayout) findViewById(R.id.rlSound);
		sbVolume = (SeekBar) findViewById(R.id.sbVolume);
		tvSound = (TextView) findViewById(R.id.tvSound);
		btnStart = (Button) findViewById(R.id.btnStart);

		// The last picked time is restored from prefs, and an unsaved -1 becomes 0, so a first
		// visit shows 0:00.
		int hours = mPrefs.getIntegerPrefs("sleep_time_hour");
		int minutes = mPrefs.getIntegerPrefs("sleep_time_minutes");

		// The seek bar range equals the music stream's maximum, so a progress value is used
		// directly as the volume index.
		sbVolume.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

		sbVolume.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));

		Log.e("Volume", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		if (hours == -1) {
			hours = 0;
		}
		if (minutes == -1) {
			minutes = 0;
		}

		tpHourMin.setCurrentHour(hours);
		tpHourMin.setCurrentMinute(minutes);
		// The label uses the bundled array or the device names depending on the saved source.
		if (REQUEST_CODE == REQUEST_CODE_SOUND)
			tvSound.setText(getResources().getStringArray(
					R.array.sleep_timer_sound)[selectedSoundPosition]);

		else if (REQUEST_CODE == REQUEST_CODE_MUSIC)
			tvSound.setText(tuneNames[selectedSoundPosition]);
		tpHourMin.setOnTimeChangedListener(onTimeChangeListener);

		btnStart.setOnClickListener(btnClickListener);

		rlSound.setOnClickListener(btnClickListener);

		sbVolume.setOnSeekBarChangeListener(onSeekbarChange);

	}

	/**
	 * Every change is saved at once, so reopening the screen restores the last time even if the
	 * timer was never started.
	 */
	TimePicker.OnTimeChangedListener onTimeChangeListener = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker timePicker, int hours, int minuts) {

			mPrefs.saveIntegerPrefs("sleep_time_hour", hours);

			mPrefs.saveIntegerPrefs("sleep_time_minutes", minuts);

		}

	};

	View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btnStart:
				// The button starts the timer only when the service is bound and not playing, and
				// otherwise acts as stop.
				if (sleepTimeService != null && !sleepTimeService.isPlaying()) {
					timeInSecond = tpHourMin.getCurrentHour() * 60 * 60
							+ tpHourMin.getCurrentMinute() * 60;
					// A picker left at 0:00 gives 0 seconds, which only shows a toast.
					if (timeInSecond != 0) {
						// Minutes are not zero-padded, so 1:05 shows as "(1:5:00)" after the stop
						// label, until the service's first time update replaces it.
						btnStart.setText(getString(R.string.text_stop)
								+ "("
								+ tpHourMin.getCurrentHour()
								+ ":"
								+ tpHourMin.getCurrentMinute()
								+ ":"
								+ "00)");

						// The code is re-read because a picker screen may have changed it since
						// onCreate.
						REQUEST_CODE = prefs.getReqCode();
						// The device path wins if either check says device, and it passes a URI
						// from tunesUri. The bundled path passes a raw resource id from
						// SleepTimerSounds.tunesIds at the same position.
						if (type.equals("Device")
								|| REQUEST_CODE == REQUEST_CODE_MUSIC) {
							CommonFunctions
									.listDeviceRingTones(getApplicationContext());

							if (selectedSoundPosition >= 0)
								sleepTimeService.startSleepTimer(timeInSecond,
										tunesUri[selectedSoundPosition]);

						} else if (REQUEST_CODE == REQUEST_CODE_SOUND
								|| type.equals("Custom")) {

							sleepTimeService.startSleepTimer(timeInSecond,
									SleepTimerSounds.tunesIds[selectedSoundPosition]);

						}
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.please_set_the_time, Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					// Resets the label before stopping the service's timer. Nothing happens if the
					// service has not been bound yet.
					if (sleepTimeService != null) {
						btnStart.setText(getString(R.string.start_s));
						sleepTimeService.stopSleepTime();
					}

				}

				break;
			case R.id.rlSound:
				selectTunesTypeDialog();

				break;
			}

		}
	};

	SeekBar.OnSeekBarChangeListener onSeekbarChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The volume changes on every progress update, including ones set by code. A flags
			// value of 0 shows no system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

		}
	};

	/**
	 * Receives the remaining time already formatted as a string from the service and shows it on
	 * the Start button.
	 */
	SleepTimeService.TimeListener mTimeListener = new SleepTimeService.TimeListener() {

		@Override
		public void listenTime(String time) {
			btnStart.setText(time);
		}

	};

	/**
	 * On connect, the service is stored statically and the time listener is registered, which is
	 * what makes the countdown appear on the button.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className,
				IBinder baseBinder) {
			sleepTimeService = ((SleepTimeService.SleepBinder) baseBinder)
					.getService();
			sleepTimeService.registerListener(mTimeListener);

			if (sleepTimeService.isPlaying()) {
				Log.e("sound is running", "yes");
			}

		}

		public void onServiceDisconnected(ComponentName className) {

		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/**
	 * Device tune URIs, parallel to tuneNames when the source is device music.
	 */
	public static Uri tunesUri[];

	private void bindSleepTimeService() {
		// BIND_AUTO_CREATE creates the service if it is not running, so binding alone would also
		// bring it up.
		bindService(new Intent(this, SleepTimeService.class), mConnection,
				BIND_AUTO_CREATE | BIND_DEBUG_UNBIND);

	}

	private void unBindSleepTimeService() {
		unbindService(mConnection);
	}

	private void stopSleepTimeService() {
		if (sleepTimeService != null)
			stopService(new Intent(this, SleepTimeService.class));

	}

	private void startSleepTimeService() {
		startService(new Intent(this, SleepTimeService.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		Handler handler = new Handler();

		// The switch is on resultCode, not requestCode: REQUEST_CODE_SOUND is a bundled sound and
		// REQUEST_CODE_MUSIC is a device tune. The position comes from prefs, not from data, and the
		// screen updates 500 ms later on the main thread.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				switch (resultCode) {
				case REQUEST_CODE_SOUND:
					int sound_pos = prefs.getSoundPos();

					// A negative saved position leaves the current selection and label unchanged.
					if (sound_pos >= 0) {
						selectedSoundPosition = sound_pos;
						prefs.setSoundPos(selectedSoundPosition);

						type = "Custom";
						// Switching to bundled sounds reloads the names, so the label and later
						// Start calls index the bundled list.
						tuneNames = getResources().getStringArray(
								R.array.sleep_timer_sound);

						tvSound.setText(getResources().getStringArray(
								R.array.sleep_timer_sound)[selectedSoundPosition]);

					}

					break;
				case REQUEST_CODE_MUSIC:
					int sound_pos2 = prefs.getSoundPos();

					if (sound_pos2 >= 0) {
						selectedSoundPosition = sound_pos2;
						prefs.setSoundPos(selectedSoundPosition);
						type = "Device";
						// Both arrays are copied together so that tunesUri stays parallel to
						// tuneNames for the Start lookup.
						tuneNames = SoundAndMusicDeviceActivity.tuneNames;

						tunesUri = SoundAndMusicDeviceActivity.tunesUri;

						tvSound.setText(tuneNames[selectedSoundPosition]);
					}
					break;

				default:
					break;
				}
			}
		}, 500);

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Item 0 opens device music with REQUEST_CODE_MUSIC and item 1 opens the bundled sounds with
	 * REQUEST_CODE_SOUND. The current label is passed along so the picker can mark the matching
	 * entry.
	 */
	public void selectTunesTypeDialog() {
		String[] items = getResources().getStringArray(R.array.tunes_type);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.select_type));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				switch (item) {
				case 0:
					Intent soundAndMusicIntent = new Intent(
							SleepTimerActivity.this,
							SoundAndMusicDeviceActivity.class);
					soundAndMusicIntent.putExtra(EXTRA_SLEEP_SOUND_AND_MUSIC,
							tvSound.getText().toString());
					SleepTimerActivity.this.startActivityForResult(
							soundAndMusicIntent, REQUEST_CODE_MUSIC);

					break;

				case 1:
					soundAndMusicIntent = new Intent(SleepTimerActivity.this,
							SleepTimerSounds.class);
					soundAndMusicIntent.putExtra(EXTRA_SLEEP_SOUND_AND_MUSIC,
							tvSound.getText().toString());
					SleepTimerActivity.this.startActivityForResult(
							soundAndMusicIntent, REQUEST_CODE_SOUND);
					break;

				}
				// Runs after either choice, giving the picker the same forward slide as the other
				// screens.
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}
}
