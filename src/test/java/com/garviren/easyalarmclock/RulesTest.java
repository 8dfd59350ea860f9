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

public class RulesTest extends AppTestBase {

	private String messageIn(long millis) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis() + millis);
		return CommonFunctions.getTimeUntilNextAlarmMessage(time);
	}

	@Test
	public void timeUntilNextAlarmMessageUsesTheLargestUnit() {
		long second = 1000, minute = 60 * second, hour = 60 * minute, day = 24 * hour;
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
		alarm.setAlarmId(1234567890123L);
		alarm.setIsAlarmActivated(true);
		db.setAlarm(alarm);
		storeAlarm(5, 0, "Never", false);

		AlarmGetterSetters read = db.getAlarmById("1234567890123");
		assertEquals(23, read.getHours());
		assertEquals(59, read.getMinute());
		assertEquals("Monday,Friday", read.getRepeatDays());
		assertEquals("Electro", read.getMusic());
		assertEquals(7, read.getAlarmVoluem());
		assertTrue(read.getVibration() && read.getFadeIn() && read.getIsAlarmActivated());
		assertEquals("15 minutes", read.getSnoozeDuration());
		assertEquals("Late", read.getNote());

		List<AlarmGetterSetters> activated = db.getAllActivatedAlarms();
		assertEquals(1, activated.size());
		assertEquals(1234567890123L, activated.get(0).getAlarmId());
		db.upldateAlarmActiviationById(1234567890123L, false);
		assertTrue(db.getAllActivatedAlarms().isEmpty());
		assertFalse(db.getAlarmStatusById("1234567890123"));
		assertEquals("", CommonFunctions.getNextActivatedAlarm(app));

		db.deleteAlarm(1234567890123L);
		assertNull(db.getAlarmById("1234567890123"));
		assertEquals(1, db.getAllAlarms().size());
	}
}
