/*
 * Shows the snooze choices from a string array resource as a list, marks the one named in the
 * incoming extra, and hands the final choice back to the caller. onCreate builds snoozArray and
 * the starting selectedPosition, then passes both to SnoozAdapter. The adapter reports each row
 * tap through setSelection, and onBackPressed and the home item both read
 * snoozeTime[selectedPosition] before finishing. A banner ad loads alongside and is hidden if
 * loading fails.
 */
package com.garviren.easyalarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easyalarmclock.adapters.SnoozAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one snooze time and returns it to the caller with result code
 * SetAlarmActivity.REQUEST_CODE_SNOOZ, from both the back key and the home item.
 */
public class SnoozActivity extends ActionBarActivity {

	public final static String EXTRA_ALARM_SNOOZE_TIME="snooze_time";
	ListView lvSnooze;
	String[] snoozeTime;
	/**
	 * Starts at 0, so when no array entry matches the incoming extra, the first entry is the one
	 * returned.
	 */
	int selectedPosition=0;
	SnoozAdapter adapter;
	List<String> snoozArray=new ArrayList<String>();
	AdView adView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_snooz);
		
		snoozeTime=this.getResources().getStringArray(R.array.snooz_time);
		
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
	    
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(this.getString(R.string.testdevice)).build();
		
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdFailedToLoad(int errorCode) {
				
				// Hiding the banner on failure frees its space in the layout instead of leaving an
				// empty area.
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
		
		// The caller must supply EXTRA_ALARM_SNOOZE_TIME: getStringExtra gives null when it is
		// absent, and the contains call in the loop would then throw.
		String _snoozTime=this.getIntent().getStringExtra(EXTRA_ALARM_SNOOZE_TIME);
		
		lvSnooze=(ListView)findViewById(R.id.lvSnooze);
		
		for (int i = 0; i < snoozeTime.length; i++) {
			
			snoozArray.add(snoozeTime[i]);
			
			// Matching is by substring, and later matches overwrite earlier ones, so if several
			// entries occur inside the extra, the highest matching index wins.
			if(_snoozTime.contains(snoozeTime[i])){
				
				selectedPosition=i;
				
			}
		}
		
		// The adapter keeps its own copy of the index to draw the radio buttons, and pushes taps
		// back here through setSelection.
		adapter=new SnoozAdapter(this, R.layout.layout_snooze_row, snoozArray, selectedPosition);
		lvSnooze.setAdapter(adapter);
			
		
	}
	
	@Override
	public void onBackPressed() {
		
		// Indexes the resource array directly, which works because snoozArray was filled from it
		// in the same order.
		String _snoozTime=snoozeTime[selectedPosition];
		
		Intent i=new Intent();
		i.putExtra(EXTRA_ALARM_SNOOZE_TIME, _snoozTime);
		// The result code is REQUEST_CODE_SNOOZ rather than RESULT_OK, so the calling activity has
		// to compare against that constant.
		setResult(SetAlarmActivity.REQUEST_CODE_SNOOZ, i);
		finish();
		 
		// Called right after finish so this exit uses the slide animations instead of the default
		// transition.
		overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    
		switch (item.getItemId()) {
		case android.R.id.home:
			
			String _snoozTime=snoozeTime[selectedPosition];
			Intent i=new Intent();
			i.putExtra(EXTRA_ALARM_SNOOZE_TIME, _snoozTime);
			
			setResult(SetAlarmActivity.REQUEST_CODE_SNOOZ, i);
			finish();
			 
			overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
			break;

		default:
			break;
		}
		
		// After the home case the item still goes to super, and its return value is passed back
		// unchanged.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Called by SnoozAdapter on each row tap, and it is the only way the user's choice reaches
	 * selectedPosition.
	 */
	public void setSelection(int _selectedPosition){
		
		selectedPosition=_selectedPosition;
	}

}
