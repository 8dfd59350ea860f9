/*
 * Checks the alarm list screen. It covers each row's time, repeat text, note, icon and colour for
 * active and inactive alarms, and the 12-hour display. It also checks that tapping a row or either
 * add control starts SetAlarmActivity, and the repeat-text rules of AlarmAdapter.getDays.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garviren.easyalarmclock.adapters.AlarmAdapter;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class AlarmListTest extends AppTestBase {

	private View row(AddAlarmActivity list, int position) {
		// Robolectric does not lay out list rows by itself. populateItems makes the ListView
		// create its child views, so getChildAt returns a row.
		shadowOf(list.lvAlarm).populateItems();
		return list.lvAlarm.getChildAt(position);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowTimeRepeatAndStateAndTapEdits() {
		// storeAlarm gives the note "Wake". It is the only stored alarm, so it is row 0.
		AlarmGetterSetters alarm = storeAlarm(7, 5, "Monday,Tuesday,Wednesday,Thursday,Friday", true);
		AddAlarmActivity list = Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
		View row = row(list, 0);
		assertEquals("07:05", text(row, R.id.tvHourMinutes));
		assertEquals("Working days", text(row, R.id.tvRepeat));
		assertEquals("Wake", text(row, R.id.tvNote));
		// With "format24" at its default, the AM/PM block is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.llAMPM).getVisibility());
		assertEquals(R.drawable.ic_alarm_on, shadowOf(((android.widget.ImageView) row.findViewById(R.id.ivAlarmIcon)).getDrawable()).getCreatedFromResId());

		shadowOf(list.lvAlarm).performItemClick(0);
		android.content.Intent edit = nextStarted();
		assertEquals(SetAlarmActivity.class.getName(), edit.getComponent().getClassName());
		// The edit screen receives the tapped alarm, matched by its id.
		assertEquals(alarm.getAlarmId(), ((AlarmGetterSetters) edit.getSerializableExtra("alarm")).getAlarmId());
	}

	@Test
	public void twelveHourRowsAndInactiveLook() {
		// Written to the same default-preferences key the clock face reads, and committed before
		// the activity is built.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("format24", false).commit();
		storeAlarm(13, 5, "Saturday,Sunday", false);
		AddAlarmActivity list = Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
		View row = row(list, 0);
		// 13:05 shows as "01:05", and the AM/PM block becomes visible.
		assertEquals("01:05", text(row, R.id.tvHourMinutes));
		assertEquals(View.VISIBLE, row.findViewById(R.id.llAMPM).getVisibility());
		assertEquals("Sat Sun ", text(row, R.id.tvRepeat));
		// An inactive alarm gets grey time text and the "off" icon.
		assertEquals(Color.parseColor("#666666"), ((TextView) row.findViewById(R.id.tvHourMinutes)).getCurrentTextColor());
		assertEquals(R.drawable.ic_alarm_off, shadowOf(((android.widget.ImageView) row.findViewById(R.id.ivAlarmIcon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bothAddControlsOpenSetAlarm() {
		storeAlarm(7, 5, "Never", true);
		AddAlarmActivity list = Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
		list.btnAddAlarm.performClick();
		assertEquals(SetAlarmActivity.class.getName(), nextStarted().getComponent().getClassName());
		list.addNewAlarm.performClick();
		assertEquals(SetAlarmActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void repeatTextRules() {
		AlarmAdapter adapter = new AlarmAdapter(app, R.layout.layout_alarm_row, new ArrayList<AlarmGetterSetters>());
		// Pinned cases: all seven days give "Weekly", Monday to Friday gives "Working days",
		// Tuesday to Saturday gives a comma list, "Never" is unchanged, and two days give a
		// space-separated list.
		assertEquals("Weekly", adapter.getDays("Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday"));
		assertEquals("Working days", adapter.getDays("Monday,Tuesday,Wednesday,Thursday,Friday"));
		assertEquals("Tue,Wed,Thu,Fri,Sat,", adapter.getDays("Tuesday,Wednesday,Thursday,Friday,Saturday"));
		assertEquals("Never", adapter.getDays("Never"));
		assertEquals("Mon Fri ", adapter.getDays("Monday,Friday"));
	}
}
