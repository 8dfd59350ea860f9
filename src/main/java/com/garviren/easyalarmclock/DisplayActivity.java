package com.garviren.easyalarmclock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen over R.xml.pref_display, kept in the default shared preferences.
 */
public class DisplayActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_display);
	}
}
