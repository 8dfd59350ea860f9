/*
 * Checks that alarms survive a reboot. A boot-completed broadcast starts RebootPhoneService, which
 * schedules only the activated alarm with AlarmManager. Firing the scheduled PendingIntent then
 * opens MainActivity for that alarm. A second test pins how CommonFunctions.getNextAlarmDay counts
 * the days from a given time to a repeat day.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.services.RebootPhoneService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

public class RebootTest extends AppTestBase {

	@Test
	public void bootRearmsActivatedAlarmsWhichThenRing() throws Exception {
		AlarmGetterSetters active = storeAlarm(8, 0, "Never", true);
		storeAlarm(9, 0, "Never", false);

		// idle follows each send so that the broadcast is handled before the started service or
		// activity is read.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RebootPhoneService.class.getName(), service.getComponent().getClassName());
		// The service is run with the exact intent the receiver started, using flags 0 and start
		// id 1.
		Robolectric.buildService(RebootPhoneService.class, service).create().startCommand(0, 1);

		// Only the activated 08:00 alarm is scheduled; the inactive 09:00 one is skipped.
		assertEquals(1, alarms().getScheduledAlarms().size());
		ScheduledAlarm scheduled = alarms().getNextScheduledAlarm();
		// Compared in whole seconds so that sub-second differences between the two time
		// calculations do not matter.
		assertEquals(CommonFunctions.getAlarmTime(8, 0).getTimeInMillis() / 1000, scheduled.getTriggerAtMs() / 1000);

		// Sending the operation directly delivers what AlarmManager would deliver at the trigger
		// time.
		scheduled.operation.send();
		idle();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
		assertEquals(active.getAlarmId(), main.alarm.getAlarmId());
		assertEquals("08:00", main.tvAlarmTime.getText().toString());
	}

	/** Days from alarmTime to its next repeat day; alarmTime's own day counts while it is still to come. */
	@Test
	public void nextAlarmDayCountsFromTheTimeItIsGiven() {
		// Near midnight, plus or minus one hour can cross a date. dayOf works from each Calendar
		// itself, so the day names follow it.
		Calendar coming = Calendar.getInstance();
		coming.add(Calendar.HOUR_OF_DAY, 1);
		Calendar passed = Calendar.getInstance();
		passed.add(Calendar.HOUR_OF_DAY, -1);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);

		assertEquals(0, CommonFunctions.getNextAlarmDay(coming, dayOf(coming, 0)));
		assertEquals(2, CommonFunctions.getNextAlarmDay(coming, dayOf(coming, 2)));
		// A time that has passed, on its own repeat day, waits the full week: 7, not 0.
		assertEquals(7, CommonFunctions.getNextAlarmDay(passed, dayOf(passed, 0)));
		assertEquals(1, CommonFunctions.getNextAlarmDay(passed, dayOf(passed, 1)));
		// A time that getAlarmTime moved to tomorrow: today's repeat is six days on, tomorrow's is due.
		assertEquals(6, CommonFunctions.getNextAlarmDay(tomorrow, dayOf(tomorrow, -1)));
		assertEquals(0, CommonFunctions.getNextAlarmDay(tomorrow, dayOf(tomorrow, 0)));
	}

	/**
	 * Returns the weekday name daysLater days after time. It works on a clone so that time is not
	 * changed; for example, a Wednesday with daysLater 2 gives Friday.
	 */
	private String dayOf(Calendar time, int daysLater) {
		Calendar day = (Calendar) time.clone();
		day.add(Calendar.DATE, daysLater);
		return CommonFunctions.getDayFromInteger(day.get(Calendar.DAY_OF_WEEK));
	}
}
