/*
 * Edits an alarm's repeat days as a checklist of week days and returns them to SetAlarmActivity as
 * one comma-joined string. onCreate builds one row per entry of the week_days array, checked when
 * the incoming repeat_days extra contains that day's name. Leaving by back or the home item joins
 * the checked rows into the same extra and finishes the activity.
 */
package com.garviren.easyalarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easyalarmclock.adapters.RepeatAdapters;
import com.garviren.easyalarmclock.gettersetters.RepeatGetterSetters;

import java.util.ArrayList;
import java.util.List;

public class RepeatActivity extends ActionBarActivity {

    /**
     * One key serves both the days passed in and the days sent back.
     */
    public static final String EXTRA_ALARM_REPEAT_DAYS = "repeat_days";
    ListView lvRepeat;
    String[] weekDays;
    List<RepeatGetterSetters> repeats = new ArrayList<>();
    RepeatAdapters adapter;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_repeat);

        weekDays = getResources().getStringArray(R.array.week_days);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.testdevice))
                .build();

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

        // Must be present, because the loop below calls contains on it; a day counts as selected
        // when its name appears anywhere in this string.
        String repeatDays = this.getIntent().getStringExtra(EXTRA_ALARM_REPEAT_DAYS);

        lvRepeat = (ListView) findViewById(R.id.lvRepeat);

        for (int i = 0; i < weekDays.length; i++) {

            // Rows follow the array order, which also fixes the order of days in the returned
            // string.
            RepeatGetterSetters repeat = new RepeatGetterSetters((repeatDays.contains(weekDays[i])), weekDays[i]);
            repeats.add(repeat);

        }

        adapter = new RepeatAdapters(this, R.layout.layout_repeat_row, repeats);
        lvRepeat.setAdapter(adapter);


    }

    @Override
    public void onBackPressed() {
        // Joins the checked days in row order with a comma before every day but the first; with
        // the first and third rows checked the result is "first,third". With none checked, the
        // text_never string is returned instead of an empty string.
        String repeatDays = "";
        for (int j = 0; j < repeats.size(); j++) {
            if (repeats.get(j).getIsChecked()) {
                if (!repeatDays.equals(""))
                    repeatDays += ",";
                repeatDays += repeats.get(j).getDay();
            }
        }

        if (repeatDays.equals(""))
            repeatDays = getString(R.string.text_never);

        Intent i = new Intent();
        i.putExtra(EXTRA_ALARM_REPEAT_DAYS, repeatDays);
        // The result code is REQUEST_CODE_REPEAT, not RESULT_OK, which is what the caller tests for.
        setResult(SetAlarmActivity.REQUEST_CODE_REPEAT, i);

        finish();
        // Called after finish so the reverse slide replaces the default closing animation.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Builds the result exactly as onBackPressed does; both paths must stay in step, since
            // the caller receives whichever one runs.
            case android.R.id.home:
                String repeatDays = "";
                for (int j = 0; j < repeats.size(); j++) {
                    if (repeats.get(j).getIsChecked()) {
                        if (!repeatDays.equals(""))
                            repeatDays += ",";
                        repeatDays += repeats.get(j).getDay();
                    }
                }

                if (repeatDays.equals(""))
                    repeatDays = getString(R.string.text_never);

                Intent i = new Intent();
                i.putExtra(EXTRA_ALARM_REPEAT_DAYS, repeatDays);
                setResult(SetAlarmActivity.REQUEST_CODE_REPEAT, i);

                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
            default:
                break;
        }
        // Even after finishing, the item is still passed to the superclass, and its return value
        // is what this method returns.
        return super.onOptionsItemSelected(item);
    }
}
