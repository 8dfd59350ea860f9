/*
 * Lets the user set the time and options of an alarm, either a new one or one passed in through
 * the "alarm" extra, then stores it through the database handler and schedules a wake-up broadcast
 * with AlarmManager. onCreate sets up the ad banner, services and views, and onResume fills the
 * views from preferences and from the edited alarm. The repeat, snooze and tune screens are opened
 * for a result, and their answers are written back into the labels after a short delay. Releasing
 * the volume bar previews the chosen tune at that volume. stopSound ends the preview and restores
 * the music volume read when the views were set up.
 */
package com.garviren.easyalarmclock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

/**
 * The screen's clicks, volume bar and time changes are handled by the listener fields further
 * down, and the activity itself gets the preview player's completion callback.
 */
@SuppressLint("NewApi")
public class SetAlarmActivity extends ActionBarActivity implements MediaPlayer.OnCompletionListener {

    public static final String TAG = "Set Alarm";
    /**
     * These request codes are passed to startActivityForResult, but onActivityResult compares the
     * same values against the result code, so a child screen must finish with the matching number
     * for its value to be applied.
     */
    public static final int REQUEST_CODE_REPEAT = 1;
    public static final int REQUEST_CODE_SNOOZ = 2;
    public static final int REQUEST_CODE_MUSIC = 3;
    // Set once the activity has been created; a later creation is treated as a rotation
    public static int created = 0;
    // Views
    Button btnSave, btnDelete;
    TimePicker timePicker;
    TextView tvRepeat, tvSoundAndMusic, tvSnoozeDuration;
    RelativeLayout rlRepeat, rlSoundAndMusic, rlSnoozeDuration;
    SeekBar sbVolume;
    EditText etNote;
    CheckBox cbVibration, cbFadeIn;
    MediaPlayer mp;
    /**
     * Maximum and starting volume of the music stream, read once in initViews; currVolume is the
     * level that stopSound and onCompletion put back after a preview.
     */
    int mxVolume, currVolume;
    SharedPreferences defaultPrefrences;
    AppPrefrences mPrefs;
    /**
     * Holds the alarm passed in for editing, or null for a new alarm; Save picks insert or update
     * on this, and Delete reads its alarm id.
     */
    AlarmGetterSetters alarmEdit;
    /**
     * Raised by onActivityResult so that the onResume which follows does not load alarmEdit's
     * stored values over the views again.
     */
    boolean isOnActivityResultCalled = false;
    boolean rotation = false;
    DatabaseHandler databaseHandler;
    AudioManager audioManager;
    
    //Ads
    AdView adView;
    
    // =============================================================================================
    // To Convert Object to String
    // =============================================================================================
    public static String objectToString(Serializable object) {
	// Writes the object with Java serialization into memory and returns the bytes as Base64 text;
	// on an IOException the trace is printed and null is returned.
	ObjectOutputStream objectOutputStream = null;
	String encoded = null;
	try {
	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	    objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
	    objectOutputStream.writeObject(object);
	    // The stream is closed before the bytes are read, so anything still buffered is flushed
	    // into the byte array first.
	    objectOutputStream.close();
	    encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return encoded;
    }

    // =============================================================================================
    // Life Cycle METHODS
    // =============================================================================================
    @Override
    protected void onDestroy() {
	super.onDestroy();
	stopSound();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.layout_set_alarm);
	// created is static, so it outlives this instance; in the shown code it is only ever set to 1,
	// so every creation after the first in the process sets rotation.
	if (created > 0) {
	    rotation = true;
	}
	created = 1;
	ActionBar ac = getSupportActionBar();
	ac.setHomeButtonEnabled(false);
	ac.setDisplayHomeAsUpEnabled(false);
	adView = (AdView) findViewById(R.id.adView);
	// Initiate a generic request to load it with an ad
	AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(getString(R.string.testdevice)).build();
	
	// The banner is hidden with GONE when loading fails, so it takes no layout space, and it is
	// shown once an ad arrives.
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
	// The database handler comes from a shared singleton, and Save and Delete both go through it.
	databaseHandler = DatabaseSingleton.getInstance(SetAlarmActivity.this);
	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	defaultPrefrences = PreferenceManager.getDefaultSharedPreferences(this);
	mPrefs = AppPrefrences.getInstance(this);
	// initViews must run after audioManager is assigned, because it reads the stream volumes from
	// it.
	initViews();
    }
    @Override
    protected void onResume() {
	super.onResume();
    	// A missing format24 preference counts as true. The picker is switched to 24-hour view
    	// here but never switched back to 12-hour.
    	if (defaultPrefrences.getBoolean("format24", true)) {
    	    timePicker.setIs24HourView(true);
    	}
    	String langLocale = mPrefs.getStringPrefs("key_locale");
    	Log.e("Myapplication",langLocale);
    	// initValues runs on every resume, including each return from a picker screen.
    	initValues();
    	Log.e("on Resume is called !", "yes");
    }
    
    // =============================================================================================
    // CUSTOM METHODS
    // =============================================================================================
    public void initValues() {
	// The last picked time is read back from preferences. A stored -1 becomes 0, so with nothing
	// saved and no alarm to edit the picker shows 0:00.
	int hours = mPrefs.getIntegerPrefs("alarm_hours");
	int minutes = mPrefs.getIntegerPrefs("alarm_minutes");
	if (hours == -1) {
	    hours = 0;
	}
	if (minutes == -1) {
	    minutes = 0;
	}
	timePicker.setCurrentHour(hours);
	timePicker.setCurrentMinute(minutes);
	if (getIntent().hasExtra("alarm")) {
	    alarmEdit = (AlarmGetterSetters) getIntent().getSerializableExtra("alarm");
	    // onResume runs again after returning from a picker. Skipping this keeps what the user
	    // already changed (the time restored from prefs above, the other fields as they stand)
	    // instead of resetting it to the stored alarm.
	    if (!isOnActivityResultCalled) {
		timePicker.setCurrentHour(alarmEdit.getHours());
		timePicker.setCurrentMinute(alarmEdit.getMinute());
		isOnActivityResultCalled = false;
		tvRepeat.setText(alarmEdit.getRepeatDays());
		tvSoundAndMusic.setText(alarmEdit.getMusic());
		// The stored volume replaces the maximum that initViews set on the bar.
		sbVolume.setProgress(alarmEdit.getAlarmVolume());
		cbVibration.setChecked(alarmEdit.getVibration());
		cbFadeIn.setChecked(alarmEdit.getFadeIn());
		tvSnoozeDuration.setText(alarmEdit.getSnoozeDuration());
		etNote.setText(alarmEdit.getNote());
	    }
	    // In edit mode the note is capped at 20 characters. Typing a 21st character gives a length
	    // of 21, which is over 20, so the text is cut to its first 20 characters and the cursor is
	    // put at the end.
	    etNote.addTextChangedListener(new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		    if (s.length() > 20) {
		    }
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		    String text = s.toString();
		    if (text.length() > 20) {
			text = text.substring(0, 20);
			// setText fires this watcher again, but the text now has exactly 20 characters, so the
			// nested call changes nothing and the loop stops.
			etNote.setText(text);
			etNote.setSelection(text.length());
		    }
		}
	    });
	    // Delete is shown only in edit mode, because its click handler reads alarmEdit.
	    btnDelete.setVisibility(View.VISIBLE);
	}
    }

    public void initViews() {
	timePicker = (TimePicker) findViewById(R.id.timePicker);
	tvRepeat = (TextView) findViewById(R.id.tvRepeat);
	tvSoundAndMusic = (TextView) findViewById(R.id.tvSoundAndMusic);
	sbVolume = (SeekBar) findViewById(R.id.sbVolume);
	cbVibration = (CheckBox) findViewById(R.id.cbVibration);
	cbFadeIn = (CheckBox) findViewById(R.id.cbFadeIn);
	tvSnoozeDuration = (TextView) findViewById(R.id.tvSnoozeDuration);
	etNote = (EditText) findViewById(R.id.etNote);
	rlRepeat = (RelativeLayout) findViewById(R.id.rlRepeat);
	rlSoundAndMusic = (RelativeLayout) findViewById(R.id.rlSoundAndMusic);
	rlSnoozeDuration = (RelativeLayout) findViewById(R.id.rlSnoozeDuration);
	btnSave = (Button) findViewById(R.id.btnSave);
	btnDelete = (Button) findViewById(R.id.btnDelete);
	// Volumes come from the music stream, which the preview also plays on. If the stream maximum
	// is 15, for example, the bar runs from 0 to 15 and starts at 15.
	mxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	sbVolume.setMax(mxVolume);
	sbVolume.setProgress(mxVolume);
	rlRepeat.setOnClickListener(onClickListener);
	rlSoundAndMusic.setOnClickListener(onClickListener);
	rlSnoozeDuration.setOnClickListener(onClickListener);
	btnSave.setOnClickListener(onClickListener);
	btnDelete.setOnClickListener(onClickListener);
	sbVolume.setOnSeekBarChangeListener(seekBarChangeListener);
	timePicker.setOnTimeChangedListener(onTimeChangeListener);
    }
    @Override
    public void onBackPressed() {
	super.onBackPressed();
	// Plays the slide-back animation, which is the reverse of the one used when a child screen
	// opens.
	overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    @Override
    public void onCompletion(MediaPlayer player) {
	// When a preview ends by itself, the music volume goes back to the level read in initViews;
	// the player is left for stopSound to release.
	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
    }
    // =============================================================================================
    // ON ACTIVITY RESULT AND OPTION MENU
    // =============================================================================================
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	// onActivityResult runs before the onResume that follows it, so the flag is already set when
	// initValues checks it.
	isOnActivityResultCalled = true;
	// The labels are updated 500 ms later on the main thread, after the following onResume has
	// run, so the picked value is not overwritten by initValues.
	new Handler().postDelayed(new Runnable() {
	    @Override
	    public void run() {
		// The picked value is dispatched on the result code set by the child activity
		switch (resultCode) {
	case REQUEST_CODE_REPEAT:
	    tvRepeat.setText(data.getStringExtra("repeat_days"));
	    break;
	case REQUEST_CODE_SNOOZ:
	    tvSnoozeDuration.setText(data.getStringExtra("snooze_time"));
	    break;
	case REQUEST_CODE_MUSIC:
	    String selectedMusic = data.getStringExtra("sound_and_music");
	    // A blank tune choice leaves the current label as it is.
	    if (selectedMusic.trim().isEmpty()) {
	    } else {
		tvSoundAndMusic.setText(selectedMusic);
	    }
	    break;
			default:
			break;
		}
	    }
	}, 500);
	super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Home takes the same path as the back key, and every item is reported as handled by returning
	// true.
	int id = item.getItemId();
	switch (id) {
	case android.R.id.home:
	    onBackPressed();
	    break;
	default:
	    break;
	}
	return true;
    }
    // =============================================================================================
    // Tune type dialog
    // =============================================================================================
    public void selectTunesTypeDialog() {
	// The list comes from the tunes_type array: position 0 opens the device sounds screen and
	// position 1 the custom sounds screen.
	String[] tunes = getResources().getStringArray(R.array.tunes_type);
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(getString(R.string.select_type));
	builder.setItems(tunes, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int item) {
		Intent soundAndMusicIntent = null;
		switch (item) {
		case 0:
		    soundAndMusicIntent = new Intent(SetAlarmActivity.this, SoundAndMusicDeviceActivity.class);
		    break;
		case 1:
		    soundAndMusicIntent = new Intent(SetAlarmActivity.this, SoundAndMusicCustomSoundsActivity.class);
		    break;
		}
		soundAndMusicIntent.putExtra("activity", "Alarm");
		soundAndMusicIntent.putExtra("sound_and_music", tvSoundAndMusic.getText().toString());
		startActivityForResult(soundAndMusicIntent, REQUEST_CODE_MUSIC);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	    }
	});
	AlertDialog alert = builder.create();
	alert.show();
    }
    /**
     * One listener serves all five clickable views and chooses its action by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
	    Intent i;
	    int id = v.getId();
	    switch (id) {
	    case R.id.rlSnoozeDuration:
		i = new Intent(SetAlarmActivity.this, SnoozActivity.class);
		i.putExtra("snooze_time", tvSnoozeDuration.getText().toString());
		startActivityForResult(i, REQUEST_CODE_SNOOZ);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		break;
	    case R.id.btnSave:
		Calendar calendar = null;
		// The current time in milliseconds becomes the alarm id. Cast to int, it is also the
		// PendingIntent request code, and the cast keeps only its low 32 bits.
		long alarmId = System.currentTimeMillis();
		int hour = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		String repeatDays = tvRepeat.getText().toString();
		String soundAndMusic = tvSoundAndMusic.getText().toString();
		int volume = sbVolume.getProgress();
		boolean vibration = cbVibration.isChecked();
		boolean fadeIn = cbFadeIn.isChecked();
		String note = etNote.getText().toString();
		String snoozDuration = tvSnoozeDuration.getText().toString();
		// Creating Alarm Object
		AlarmGetterSetters alarm = new AlarmGetterSetters(hour, minute, repeatDays, soundAndMusic, volume, vibration, fadeIn, snoozDuration, note);
		alarm.setAlarmId(alarmId);
		mPrefs.saveAlarmId(alarmId);
		alarm.setIsAlarmActivated(true);
		// Setting Alarm::
		calendar = CommonFunctions.getAlarmTime(hour, minute);
		// The repeat label is compared, ignoring case, with the text_never string; any other label
		// counts as repeating.
		if (!repeatDays.equalsIgnoreCase(getString(R.string.text_never))) {
		    calendar.add(Calendar.DAY_OF_MONTH, CommonFunctions.getNextAlarmDay(calendar, alarm.getRepeatDays()));
		}
		// Saving data into Shared Preferences
		mPrefs.saveStringPrefs("alarm_state", "alarm_activated");
		// Alarm
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching looks at the action and the request code, not the extras. So this
		// action plus an alarm id finds the same broadcast again later for cancelling.
		Intent alarmIntent = new Intent("com.garviren.easyalarmclock.alarm");
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle", alarm);
		alarmIntent.putExtra("alarm", bundle);
		PendingIntent pIntent;
		// Inserting a new alarm, or updating the edited one and cancelling its old broadcast
		if (alarmEdit == null) {
		    databaseHandler.setAlarm(alarm);
		} else {
		    // The edited row keeps its database id but gets the new alarm id, so the old broadcast
		    // must be found by alarmEdit's alarm id.
		    alarm.setId(alarmEdit.getId());
		    databaseHandler.updateAlarm(alarm);
		    // With FLAG_UPDATE_CURRENT, the existing pending intent for that request code is
		    // returned. cancel then removes it from AlarmManager and makes it unusable.
		    pIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) alarmEdit.getAlarmId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    alarmManager.cancel(pIntent);
		    pIntent.cancel();
		}
		pIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) alarmId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Before KitKat, set fires at the exact time. From KitKat on, set may be batched with
		// other alarms, so setExact is used to keep the time exact.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
		    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
		} else {
		    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
		}
		// The toast says how long until the alarm rings. showNotification is called after both a
		// save and a delete.
		String message = CommonFunctions.getTimeUntilNextAlarmMessage(calendar);
		Toast.makeText(SetAlarmActivity.this, message, Toast.LENGTH_LONG).show();
		CommonFunctions.showNotification(SetAlarmActivity.this);
		finish();
		break;
	    case R.id.btnDelete:
		    AlarmManager amDelete = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		    Intent iDelete = new Intent("com.garviren.easyalarmclock.alarm");
		    // The row is removed, and then the broadcast is cancelled through a bare intent with
		    // the same action and request code; extras play no part in the match.
		    databaseHandler.deleteAlarm(alarmEdit.getAlarmId());
		    PendingIntent pIntentDelete = PendingIntent.getBroadcast(SetAlarmActivity.this, (int) alarmEdit.getAlarmId(), iDelete, PendingIntent.FLAG_UPDATE_CURRENT);
		    amDelete.cancel(pIntentDelete);
		    pIntentDelete.cancel();		    
		    Toast.makeText(SetAlarmActivity.this, R.string.txt_alarm_deleted, Toast.LENGTH_LONG).show();
		    CommonFunctions.showNotification(SetAlarmActivity.this);
		    finish();
		break;
	    case R.id.rlRepeat:
		i = new Intent(SetAlarmActivity.this, RepeatActivity.class);
		i.putExtra("repeat_days", tvRepeat.getText().toString());
		startActivityForResult(i, REQUEST_CODE_REPEAT);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		break;
	    case R.id.rlSoundAndMusic:
		selectTunesTypeDialog();
		break;
	    }
	    // This runs after every click, including Save and Delete, which have already called
	    // finish.
	    stopSound();
	}
    };
    /**
     * Only the end of a drag does anything. The stream volume is set to the bar's position, and
     * the chosen tune is then previewed from its start.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	    stopSound();
	    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
	    String musicPath = tvSoundAndMusic.getText().toString();
	    // A tune index of -1 falls back to looking up a URI for a device tune. If there is no URI
	    // either, no preview plays.
	    int tuneId = CommonFunctions.getTuneIndex(musicPath, SetAlarmActivity.this);
	    if (tuneId != -1) {
		mp = MediaPlayer.create(SetAlarmActivity.this, tuneId);
		mp.setOnCompletionListener(SetAlarmActivity.this);
		mp.start();
	    } else {
		Uri uri = CommonFunctions.getTuneUri(musicPath, SetAlarmActivity.this);
		if (uri != null) {
		    mp = new MediaPlayer();
		    try {
			mp.setDataSource(SetAlarmActivity.this, uri);
			mp.setOnCompletionListener(SetAlarmActivity.this);
			mp.prepare();
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			    @Override
			    public void onPrepared(MediaPlayer mp) {
				mp.start();
			    }
			});
		    } catch (IllegalStateException e) {
			Log.d(TAG, "IllegalStateException: " + e.getMessage());
		    } catch (IOException e) {
			Log.d(TAG, "IOException: " + e.getMessage());
		    } catch (IllegalArgumentException e) {
			Log.d(TAG, "IllegalArgumentException: " + e.getMessage());
		    } catch (SecurityException s) {
			Log.d(TAG, "SecurityException: " + s.getMessage());
		    }
		}
	    }
	}
    };
    TimePicker.OnTimeChangedListener onTimeChangeListener = new TimePicker.OnTimeChangedListener() {
	@Override
	public void onTimeChanged(TimePicker timePicker, int hours, int minutes) {
	    // Each change is saved at once, so initValues can restore the time when the screen is
	    // recreated or when the user returns from a picker.
	    mPrefs.saveIntegerPrefs("alarm_hours", hours);
	    mPrefs.saveIntegerPrefs("alarm_minutes", minutes);
	}
    };
    /**
     * A player that is still playing is stopped and the music volume goes back as onCompletion
     * would set it; any player is released. It is also called from onDestroy so the preview does
     * not outlive the screen.
     */
    public void stopSound() {
	if (mp != null) {
	    if (mp.isPlaying()) {
		mp.stop();
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
	    }
	    // The player is released even if playback has already finished. Setting mp to null makes
	    // later calls do nothing until a new preview creates a player.
	    mp.release();
	    mp = null;
	}
    }
}
