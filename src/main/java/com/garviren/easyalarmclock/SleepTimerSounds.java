/*
 * Lists the bundled sleep sounds and marks the one whose name appears in the label the caller
 * passes in. A tapped row plays a preview through the PlayTuneListener callback. Leaving with back
 * reports the choice by writing the position and request code to prefs and setting the result
 * code. The "activity" extra picks the preview path: for "Alarm" it always uses a local
 * MediaPlayer, and otherwise it switches the running sleep service's sound if one is playing.
 * Positions index tunesIds and the sleep_timer_sound names in parallel.
 */
package com.garviren.easyalarmclock;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.garviren.easyalarmclock.adapters.SoundAndMusicAdapter;
import com.garviren.easyalarmclock.listener.PlayTuneListener;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;

import java.util.ArrayList;
import java.util.List;

public class SleepTimerSounds extends ActionBarActivity implements
		PlayTuneListener {

	MediaPlayer mp;

	public static final int POSITION_NO_SELECTION = -1;
	AppPrefrences prefs;

	public static final String EXTRA_ALARM_SOUND = "sound_and_music";
	public static final String EXTRA_SLEEP_SOUND = "sleep_sound_and_music";
	/**
	 * Entry i must be the same sound as entry i of the sleep_timer_sound array, because list
	 * positions and the position SleepTimerActivity saves both index this array.
	 */
	public static int[] tunesIds = {R.raw.sleep_timer_heavy_rain,
			R.raw.sleep_timer_heavy_steady_rain_loop,
			R.raw.sleep_timer_hitting_tin_roof_of_barn,
			R.raw.sleep_timer_sheets_of_water_pour,
			R.raw.sleep_timer_slight_rain, R.raw.sleep_timer_water_runs_off_roof };
	public static String[] tuneNames;

	SoundAndMusicAdapter adapter;

	ListView lvSoundAndMusic;

	AdView mAdView;

	/**
	 * Stays -1 until the passed label matches a name or a row is tapped.
	 */
	int selectedPosition = POSITION_NO_SELECTION;

	List<String> musicArray = new ArrayList<String>();

	String activity = "sleep";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = AppPrefrences.getInstance(this);

		tuneNames = getResources().getStringArray(R.array.sleep_timer_sound);

		setContentView(R.layout.layout_sound_music);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		mAdView = (AdView) findViewById(R.id.adView);

		lvSoundAndMusic = (ListView) findViewById(R.id.lvSoundAndMusic);

		String tune_music = getIntent().getStringExtra(
				EXTRA_SLEEP_SOUND);

		for (int i = 0; i < tuneNames.length; i++) {
			musicArray.add(tuneNames[i]);
			// This is a substring test against the label, and the loop does not stop, so the last
			// matching name wins.
			if (tune_music.contains(tuneNames[i])) {
				selectedPosition = i;
			}
		}

		adapter = new SoundAndMusicAdapter(this, R.layout.layout_music_row,
				musicArray, selectedPosition);

		lvSoundAndMusic.setAdapter(adapter);

		// A missing extra falls back to "sleep", so only an explicit "Alarm" skips the service
		// check.
		activity = getIntent().getStringExtra("activity");
		
		if(activity==null){
			activity = "sleep";
		}

	}

	@Override
	public void playTune(int position) {

		// The previous preview is stopped and released before a new one is made, so at most one
		// local player exists.
		if (mp != null) {
			mp.stop();
			mp.release();
		}

		try {

			// MediaPlayer.create returns a prepared player.
			mp = MediaPlayer.create(this, tunesIds[position]);
			if (activity.equals("Alarm")) {
				mp.start();
			} else {

				// If the service is already playing, it switches to the new sound instead, and the
				// freshly created local player is left unstarted.
				if (SleepTimerActivity.sleepTimeService.isPlaying()) {
					SleepTimerActivity.sleepTimeService
							.playSound(tunesIds[position]);
				} else {
					mp.start();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		// The position is recorded even if playback threw, so back still reports the tapped row.
		selectedPosition = position;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the preview when the screen closes and releases the player.
		if (mp != null) {
			mp.stop();
			mp.release();
		}
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		// SleepTimerActivity reads the position and the code back from prefs, so both are saved
		// before the result is set.
		if (selectedPosition != POSITION_NO_SELECTION) {
			prefs.setSoundPos(selectedPosition);
			prefs.setReqCode(SleepTimerActivity.REQUEST_CODE_SOUND);
			setResult(SleepTimerActivity.REQUEST_CODE_SOUND, i);
		}

		else {
			// With nothing selected, the saved code is returned, so the caller keeps its earlier
			// sound source.
			int code = prefs.getReqCode();
			setResult(code, i);
		}

		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			Intent i = new Intent();
			// This path writes nothing to prefs and always returns REQUEST_CODE_SOUND, with the
			// position carried only in the extra.
			i.putExtra(EXTRA_SLEEP_SOUND, selectedPosition);
			setResult(SleepTimerActivity.REQUEST_CODE_SOUND, i);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;

		}
		return super.onOptionsItemSelected(item);
	}

}
