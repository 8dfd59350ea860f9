/*
 * Lists the alarm tunes from a string array resource, marks the one named in the incoming extra,
 * plays a preview on each tap, and returns the chosen tune name. SoundAndMusicAdapter calls
 * playTune through the PlayTuneListener interface. playTune records the tapped position in
 * selectedPosition and owns the single MediaPlayer, which onDestroy stops and releases. tuneNames
 * and tunesIds are parallel by index, and the static musicArray is rebuilt on each onCreate. The
 * back key and the home item share onBackPressed, so both return the same result.
 */
package com.garviren.easyalarmclock;

import android.content.Intent;
import android.media.MediaPlayer;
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
import com.garviren.easyalarmclock.listener.PlayTuneListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick an alarm tune and previews each tapped tune. The chosen name is returned with
 * result code SetAlarmActivity.REQUEST_CODE_MUSIC.
 */
public class SoundAndMusicCustomSoundsActivity extends ActionBarActivity implements PlayTuneListener{

	ListView lvSoundAndMusic;
	/**
	 * Static, and reassigned from the resource on every onCreate.
	 */
	public static String[] tuneNames;
	/**
	 * Entry i must be the audio for the tune at tuneNames[i], because playTune looks up a list
	 * position here. It therefore needs at least as many entries as the tune_names array.
	 */
	public static int[] tunesIds={R.raw.mountain,R.raw.old_alarm_clock,R.raw.digital,R.raw.bells,R.raw.get_funky,
		R.raw.good_morning,R.raw.mellow,R.raw.electro,R.raw.future};
	
	public static List<String> musicArray=new ArrayList<String>();
	MediaPlayer mp;
	SoundAndMusicAdapter adapter;
	/**
	 * POSITION_NO_SELECTION (-1) means nothing is chosen yet. It lasts until a tune name matches
	 * the extra or a row is tapped.
	 */
	int selectedPosition=POSITION_NO_SELECTION;	
	AdView adView ;
	
	public final static int POSITION_NO_SELECTION=-1;

	public static final String EXTRA_ALARM_SOUND_AND_MUSIC="sound_and_music";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sound_music);

		tuneNames=this.getResources().getStringArray(R.array.tune_names);
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(this.getString(R.string.testdevice)).build();
		adView.setAdListener(new AdListener(){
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
		lvSoundAndMusic=(ListView)findViewById(R.id.lvSoundAndMusic);
		
		// Like the snooze screen, this requires the extra to be present, because contains is
		// called on it below without a null check.
		String tune_music=this.getIntent().getStringExtra(EXTRA_ALARM_SOUND_AND_MUSIC);
		
		// the list is static, so drop entries left over from an earlier launch
		musicArray.clear();
		
		for (int i = 0; i < tuneNames.length; i++) {
					
			musicArray.add(tuneNames[i]);
					
			// Substring match where the last matching name wins. For example, if both entries 2
			// and 5 occur in the extra, selectedPosition ends at 5.
			if(tune_music.contains(tuneNames[i])){
				
				selectedPosition=i;		
			}
		}
				
		adapter=new SoundAndMusicAdapter(this, R.layout.layout_music_row, musicArray, selectedPosition);
		lvSoundAndMusic.setAdapter(adapter);
						
	}

	@Override
	public void playTune(int position) {

		// Three cases share one player. On the first tap it is created and started. If it is
		// playing, it is stopped and released before being replaced. If it has finished, it is
		// only released and then replaced. Each case records the position first, so the returned
		// tune follows the last tapped row.
		if(mp==null){

			selectedPosition=position;
			mp = MediaPlayer.create(this, tunesIds[position]);

			mp.start();

		}else if(mp!=null && mp.isPlaying()){

			mp.stop();
			mp.release();
			selectedPosition=position;
			mp = MediaPlayer.create(this, tunesIds[position]);
			mp.start();

		}else{

			mp.release();
			selectedPosition=position;
			mp = MediaPlayer.create(this, tunesIds[position]);

			mp.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped and released here, whether or not it still plays.
		if(mp!=null){

			mp.stop();
			mp.release();
		}
	}
	@Override
	public void onBackPressed() {
		
		// Stays empty when no tune was matched or tapped, so the caller receives an empty name
		// rather than an index error.
		String _tune="";
		
			if(selectedPosition!=POSITION_NO_SELECTION){				
				_tune=tuneNames[selectedPosition];				
			}
				
		Intent i=new Intent();
		i.putExtra(EXTRA_ALARM_SOUND_AND_MUSIC, _tune);
		
		// Uses REQUEST_CODE_MUSIC as the result code, so the caller must check against that
		// constant.
		setResult(SetAlarmActivity.REQUEST_CODE_MUSIC, i);
		finish();
			
		overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:

			// Delegating to onBackPressed makes the home item return exactly the same result and
			// animation as the back key.
			onBackPressed();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
