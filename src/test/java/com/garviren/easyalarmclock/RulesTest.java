/*
 * Checks CommonFunctions and the alarm database directly: the countdown message, a full-field
 * store and read of an alarm, the activated-alarm queries, and which activated alarm comes next.
 * The last test replaces the default TimeZone to fix the local time of day. It restores the zone
 * in finally so later tests run in the real zone.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class RulesTest extends AppTestBase {

	/**
	 * Builds a Calendar millis from now. Callers add 500 ms so that truncating to whole seconds
	 * still gives the intended count, even though time passes between the calls.
	 */
	private String messageIn(long millis) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis() + millis);
		return CommonFunctions.getTimeUntilNextAlarmMessage(time);
	}

	@Test
	public void timeUntilNextAlarmMessageUsesTheLargestUnit() {
		long second = 1000, minute = 60 * second, hour = 60 * minute, day = 24 * hour;
		// With days, all four units are shown with "and" before seconds. With hours, three units.
		// With minutes, minutes and seconds joined by a comma. Otherwise, seconds alone.
		assertEquals("Alarm will sound in 1 days, 1 hours, 1 minutes and 1 seconds", messageIn(day + hour + minute + second + 500));
		assertEquals("Alarm will sound in 2 hours, 0 minutes and 5 seconds", messageIn(2 * hour + 5 * second + 500));
		assertEquals("Alarm will sound in 3 minutes, 7 seconds", messageIn(3 * minute + 7 * second + 500));
		assertEquals("Alarm will sound in 9 seconds", messageIn(9 * second + 500));
		assertEquals("Alarm will sound in -2 seconds", messageIn(-5 * minute - 2 * second - 500));
	}

	@Test
	public void databaseRoundTripAndActivatedQuery() {
		DatabaseHandler db = DatabaseSingleton.getInstance(app);
		AlarmGetterSetters alarm = new AlarmGetterSetters(23, 59, "Monday,Friday", "Electro", 7, true, true, "15 minutes", "Late");
		// A 13-digit id checks that it survives the round trip as a long and can be looked up by
		// its decimal string.
		alarm.setAlarmId(1234567890123L);
		alarm.setIsAlarmActivated(true);
		db.setAlarm(alarm);
		// A second, inactive row proves that the activated query filters rows rather than
		// returning all of them.
		storeAlarm(5, 0, "Never", false);

		AlarmGetterSetters read = db.getAlarmById("1234567890123");
		assertEquals(23, read.getHours());
		assertEquals(59, read.getMinute());
		assertEquals("Monday,Friday", read.getRepeatDays());
		assertEquals("Electro", read.getMusic());
		assertEquals(7, read.getAlarmVolume());
		assertTrue(read.getVibration() && read.getFadeIn() && read.getIsAlarmActivated());
		assertEquals("15 minutes", read.getSnoozeDuration());
		assertEquals("Late", read.getNote());

		List<AlarmGetterSetters> activated = db.getAllActivatedAlarms();
		assertEquals(1, activated.size());
		assertEquals(1234567890123L, activated.get(0).getAlarmId());
		db.updateAlarmActivationById(1234567890123L, false);
		assertTrue(db.getAllActivatedAlarms().isEmpty());
		assertFalse(db.getAlarmStatusById("1234567890123"));
		// With no activated alarm left, getNextActivatedAlarm returns an empty string.
		assertEquals("", CommonFunctions.getNextActivatedAlarm(app));

		db.deleteAlarm(1234567890123L);
		// After deletion the lookup returns null, and the other row stays.
		assertNull(db.getAlarmById("1234567890123"));
		assertEquals(1, db.getAllAlarms().size());
	}

	@Test
	public void nextActivatedAlarmCountsAPassedNeverAlarmFromTomorrow() {
		TimeZone zone = TimeZone.getDefault();
		// A zone in which it is now 15:58, so 07:05 has passed today and 18:20 is still to come
		long utcMinute = System.currentTimeMillis() / 60000 % (24 * 60);
		// Adding 36 hours keeps the value positive before the modulo, and subtracting 12 hours
		// puts the offset between -12:00 and +11:59. For example, utcMinute 600 (10:00 UTC) gives
		// 958 - 600 + 2160 = 2518, then 2518 mod 1440 = 1078, then 1078 - 720 = 358 minutes. That
		// is +5:58, so the local time is 15:58.
		TimeZone.setDefault(new SimpleTimeZone((int) (((15 * 60 + 58 - utcMinute + 36 * 60) % (24 * 60) - 12 * 60) * 60000), "Test"));
		try {
			Calendar tomorrow = Calendar.getInstance();
			// The day name is read before the add, from the same Calendar, so both names use the
			// replaced zone.
			String today = CommonFunctions.getDayFromInteger(tomorrow.get(Calendar.DAY_OF_WEEK));
			tomorrow.add(Calendar.DATE, 1);
			DatabaseHandler db = DatabaseSingleton.getInstance(app);
			AlarmGetterSetters run = new AlarmGetterSetters(7, 5, "Never", "Bells", 5, false, false, "5 minutes", "Run");
			run.setAlarmId(1);
			run.setIsAlarmActivated(true);
			db.setAlarm(run);
			// The passed 07:05 Never alarm counts from tomorrow. The text is the note, a tilde,
			// tomorrow's day name, a comma and the time.
			assertEquals("Run~" + CommonFunctions.getDayFromInteger(tomorrow.get(Calendar.DAY_OF_WEEK)) + ",07:05", CommonFunctions.getNextActivatedAlarm(app));

			AlarmGetterSetters tea = new AlarmGetterSetters(18, 20, "Never", "Bells", 5, false, false, "5 minutes", "Tea");
			tea.setAlarmId(2);
			tea.setIsAlarmActivated(true);
			db.setAlarm(tea);
			// The 18:20 alarm is still to come today, so it becomes the next one. The widget form
			// is the time alone.
			assertEquals("Tea~" + today + ",18:20", CommonFunctions.getNextActivatedAlarm(app));
			assertEquals("18:20", CommonFunctions.getNextActivatedAlarmWidget(app));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
