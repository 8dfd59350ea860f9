/*
 * Lists every stored alarm sorted by id and opens SetAlarmActivity, either to edit a tapped alarm
 * or, from the list button, the action bar view or the add menu item, to create a new one.
 * onCreate inflates the layout, starts a banner ad and installs a custom action bar view. onResume
 * rereads the alarms from the database and rebuilds the adapter each time, so changes made in
 * SetAlarmActivity show up on return. Forward navigation slides in from the right and back
 * navigation reverses it.
 */
package com.garviren.easyalarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easyalarmclock.adapters.AlarmAdapter;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddAlarmActivity extends ActionBarActivity {

    /**
     * Replaced wholesale in onResume by the database result; the item click listener reads from
     * this field, so it must stay the same list the adapter was given.
     */
    List<AlarmGetterSetters> alarms = new ArrayList<>();

    AlarmAdapter alarmAdapter;
    TextView addNewAlarm;
    Button btnAddAlarm;
    ListView lvAlarm;
    DatabaseHandler databaseHandler;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_alarm);

        // The listener below hides the banner when loading fails and shows it once an ad arrives,
        // so a failed request leaves no empty banner area.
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

        ActionBar actionBar = getSupportActionBar();

        //Enable the use of custom Actionbar
        actionBar.setDisplayShowCustomEnabled(true);

        // Inflated without a parent view and attached by setCustomView; btnAddNewAlarm lives in
        // this action bar view, so it is looked up here rather than in the activity layout.
        View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_addalarm, null);
        actionBar.setCustomView(customView);

        addNewAlarm = (TextView) customView.findViewById(R.id.btnAddNewAlarm);

        // Must run here, before onResume, which sets the adapter and listeners on the views this
        // finds.
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rereading on every resume, not just in onCreate, is what brings in alarms added or
        // edited in SetAlarmActivity.
        databaseHandler = DatabaseSingleton.getInstance(this);

        alarms = databaseHandler.getAllAlarms();

        // Ids are compared as numbers, so id 9 sorts before id 10.
        Collections.sort(alarms, new Comparator<AlarmGetterSetters>() {
            @Override
            public int compare(AlarmGetterSetters o1, AlarmGetterSetters o2) {
                return Long.valueOf(o1.getAlarmId()).compareTo(o2.getAlarmId());
            }
        });


        // A fresh adapter is built on each resume around the newly loaded list, so the rows and
        // the alarms field never refer to different lists.
        alarmAdapter = new AlarmAdapter(this, R.layout.layout_alarm_row, alarms);
        lvAlarm.setAdapter(alarmAdapter);
        // The position indexes into alarms, the same sorted list given to the adapter, so a row
        // position maps to the right alarm.
        lvAlarm.setOnItemClickListener(itemClickListener);

        // Both add buttons share one listener, which tells them apart by view id.
        btnAddAlarm.setOnClickListener(onClickListener);
        addNewAlarm.setOnClickListener(onClickListener);

    }

    /**
     * Finds only views in the activity layout; the action bar button is found separately in
     * onCreate.
     */
    public void initViews() {
        btnAddAlarm = (Button) findViewById(R.id.btnAddAlarm);
        lvAlarm = (ListView) findViewById(R.id.lvAlarm);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the reverse slide replaces the default exit animation of the
        // finishing activity.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent i = new Intent(AddAlarmActivity.this, SetAlarmActivity.class);
            // The edit path passes the chosen alarm as the "alarm" extra, while the add paths
            // start SetAlarmActivity with no extras.
            i.putExtra("alarm", alarms.get(position));
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    };

    /**
     * The list's btnAddAlarm and the action bar's btnAddNewAlarm both start SetAlarmActivity; a
     * click from any other id does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAddAlarm:
                case R.id.btnAddNewAlarm:
                    Intent i = new Intent(AddAlarmActivity.this, SetAlarmActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_addAlarm:

                Intent i = new Intent(this, SetAlarmActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            default:
                break;
        }

        // Returns true for every item, handled or not, so no selection reaches the superclass.
        return true;
    }
}
