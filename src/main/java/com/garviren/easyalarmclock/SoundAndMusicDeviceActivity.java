/*
 * Lists the device's alarm tones and marks the one named in the passed label. Each tap previews a
 * tone, or switches the sound the sleep timer is playing. The choice is reported only when the
 * user goes back: for the alarm screen as the tone name in the result intent, for the sleep timer
 * as a position saved in prefs.
 */
package com.garviren.easyalarmclock;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easyalarmclock.adapters.SoundAndMusicAdapter;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.listener.PlayTuneListener;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker for the device's alarm tones. tuneNames and tunesUri are filled index for index by
 * CommonFunctions.listDeviceRingTones. For the alarm screen ("activity" = "Alarm") the chosen name
 * is returned with result code SetAlarmActivity.REQUEST_CODE_MUSIC; for the sleep timer the
 * position and REQUEST_CODE_MUSIC go to prefs, as SleepTimerSounds does.
 */
public class SoundAndMusicDeviceActivity extends ActionBarActivity implements PlayTuneListener {

	/**
	 * Static, so every screen reading them sees the list made by the latest listDeviceRingTones
	 * call. The same index addresses a tone's name and its Uri.
	 */
	public static String[] tuneNames;
	public static Uri[] tunesUri;

	public static final int POSITION_NO_SELECTION = -1;
	public static final String EXTRA_ALARM_SOUND_AND_MUSIC = "sound_and_music";
	public static final String EXTRA_SLEEP_SOUND_AND_MUSIC = "sleep_sound_and_music";

	ListView lvSoundAndMusic;
	MediaPlayer mp;
	SoundAndMusicAdapter adapter;
	/**
	 * Stays -1 until a row is preselected from the label or tapped.
	 */
	int selectedPosition = POSITION_NO_SELECTION;
	List<String> musicArray = new ArrayList<String>();
	String activity;
	AppPrefrences prefs;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sound_music);

		prefs = AppPrefrences.getInstance(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		adView = (AdView) findViewById(R.id.adView);
		// Requests from the listed test devices are served test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(getString(R.string.testdevice)).build();
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Hidden on failure and shown on load, so no empty ad space remains.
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

		lvSoundAndMusic = (ListView) findViewById(R.id.lvSoundAndMusic);

		// Must run before the loop below reads tuneNames.
		CommonFunctions.listDeviceRingTones(this);

		activity = getIntent().getStringExtra("activity");
		// Without an "activity" extra, the screen acts for the sleep timer and reads
		// EXTRA_SLEEP_SOUND_AND_MUSIC.
		if (activity == null) {
			activity = "sleep";
		}
		String tune_music = getIntent().getStringExtra(activity.equals("Alarm") ? EXTRA_ALARM_SOUND_AND_MUSIC : EXTRA_SLEEP_SOUND_AND_MUSIC);

		// The passed label preselects a row by substring match; the last match wins.
		for (int i = 0; i < tuneNames.length; i++) {
			musicArray.add(tuneNames[i]);
			// For example, the label "Bells" contains both a name "Bell" and a name "Bells", and
			// whichever of them comes later in the list is selected.
			if (tune_music.contains(tuneNames[i])) {
				selectedPosition = i;
			}
		}

		adapter = new SoundAndMusicAdapter(this, R.layout.layout_music_row, musicArray, selectedPosition);
		lvSoundAndMusic.setAdapter(adapter);
	}

	@Override
	public void playTune(int position) {
		// The previous preview is released first, so two previews never overlap.
		stopTune();
		// Recorded before playing, so a tapped row counts as chosen even if its tone fails to
		// play.
		selectedPosition = position;
		// While the sleep timer plays, its service switches to the tapped tone instead of a
		// second, overlapping preview.
		if (!activity.equals("Alarm") && SleepTimerActivity.sleepTimeService != null
				&& SleepTimerActivity.sleepTimeService.isPlaying()) {
			SleepTimerActivity.sleepTimeService.playSound(tunesUri[position]);
		} else {
			// MediaPlayer.create returns null when the Uri cannot be played, and then nothing is
			// previewed.
			mp = MediaPlayer.create(this, tunesUri[position]);
			if (mp != null) {
				mp.start();
			}
		}
	}

	void stopTune() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
		}
		mp = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The preview stops when the screen goes away.
		stopTune();
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		if (activity.equals("Alarm")) {
			// An empty string is returned when no tone was chosen.
			i.putExtra(EXTRA_ALARM_SOUND_AND_MUSIC, selectedPosition != POSITION_NO_SELECTION ? tuneNames[selectedPosition] : "");
			// The result code is the caller's request-code constant; the chosen name travels as an
			// extra.
			setResult(SetAlarmActivity.REQUEST_CODE_MUSIC, i);
		} else if (selectedPosition != POSITION_NO_SELECTION) {
			prefs.setSoundPos(selectedPosition);
			prefs.setReqCode(SleepTimerActivity.REQUEST_CODE_MUSIC);
			// Both the position and the request code are stored, so the sleep timer screen can
			// read the choice from prefs.
			setResult(SleepTimerActivity.REQUEST_CODE_MUSIC, i);
		} else {
			// With no new choice, the code saved by the last pick is returned again.
			setResult(prefs.getReqCode(), i);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up navigation goes through the same result path as back.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
