/*
 * Lets the user pick an analog or digital clock face and stores the choice under the
 * "display_clock" preference as "Analog" or "Digital". onCreate checks the radio button that
 * matches the stored value and loads a banner ad. The change listener is attached only in
 * onResume, so the initial check made in onCreate is not saved back as a user change.
 */
package com.garviren.easyalarmclock;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;

public class ClockDisplayType extends ActionBarActivity {
    RadioGroup radioGroup_clock;
    RadioButton radioBtn_Digital, radioBtn_Analog;
    AppPrefrences prefs;

    RadioButton radioButton;

    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clockdisplaytype);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        prefs = AppPrefrences.getInstance(this);

        radioGroup_clock = (RadioGroup) findViewById(R.id.radioGroup_clock);
        radioBtn_Analog = (RadioButton) findViewById(R.id.radio_analog);
        radioBtn_Digital = (RadioButton) findViewById(R.id.radio_digital);

        // Only a stored string equal to "Analog", ignoring case, selects the analog button; any
        // other stored string selects digital.
        if(prefs.getStringPrefs("display_clock").equalsIgnoreCase("Analog")) {
            radioBtn_Analog.setChecked(true);
        }
        else{
            radioBtn_Digital.setChecked(true);
        }

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.testdevice))
                .build();

        // Hides the banner on a failed load and shows it when an ad arrives.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        adView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setOnCheckedChangeListener replaces any earlier listener, so registering again on each
        // resume still leaves exactly one.
        radioGroup_clock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                Log.e("checkid", checkId + "");

                int selectedId = group.getCheckedRadioButtonId();
                radioButton = (RadioButton) findViewById(selectedId);
                Log.e("checkid", (String) radioButton.getText());
                // The choice is decided by the checked button's label, not its id: a label of
                // exactly "Digital Clock" saves "Digital", and every other label saves "Analog".
                if(radioButton.getText().equals("Digital Clock")){
                    prefs.saveStringPrefs("display_clock", "Digital");
                }
                else{
                    prefs.saveStringPrefs("display_clock", "Analog");
                }
            }
        });
    }
}
