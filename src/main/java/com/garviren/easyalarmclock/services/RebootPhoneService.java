/*
 * Re-arms saved alarms after a restart. When the service is started it loads every activated alarm
 * through the database handler opened in onCreate. It works out each alarm's next trigger time and
 * registers a wakeup broadcast for it with AlarmManager. The service never stops itself.
 */
package com.garviren.easyalarmclock.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.garviren.easyalarmclock.R;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import java.util.Calendar;
import java.util.List;

public class RebootPhoneService extends Service {
	DatabaseHandler databaseHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		databaseHandler = DatabaseSingleton.getInstance(RebootPhoneService.this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Re-schedule every activated alarm after the device has rebooted
		List<AlarmGetterSetters> alarmList = databaseHandler.getAllActivatedAlarms();
		for (int j = 0; j < alarmList.size(); j++) {
			AlarmGetterSetters alarm = alarmList.get(j);
			long alarmId = alarm.getAlarmId();
			final int hours = alarm.getHours();
			final int minute = alarm.getMinute();
			String repeat = alarm.getRepeatDays();
			// The calendar starts at the alarm's hour and minute. Repeating alarms are then moved
			// forward by the number of days getNextAlarmDay returns for the repeat string.
			Calendar calendar = CommonFunctions.getAlarmTime(hours, minute);
			// Only alarms whose repeat text differs from the localized text_never string get the
			// day shift.
			if (!repeat.equals(getString(R.string.text_never))) {
				calendar.add(Calendar.DAY_OF_MONTH, CommonFunctions.getNextAlarmDay(calendar, alarm.getRepeatDays()));
			}
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent("com.garviren.easyalarmclock.alarm");
			// AlarmReceiver reads the alarm from a Bundle under "alarm", as SetAlarmActivity sends it.
			Bundle bundle = new Bundle();
			bundle.putSerializable("bundle", alarm);
			i.putExtra("alarm", bundle);
			// The alarm id is the request code, so each alarm gets its own PendingIntent. Setting
			// an equal PendingIntent again replaces that alarm's earlier registration in
			// AlarmManager.
			PendingIntent pIntent = PendingIntent.getBroadcast(RebootPhoneService.this, (int) alarmId, i, 0);
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
			// This call sits inside the loop, so it runs once per rescheduled alarm and not at all
			// when the list is empty.
			CommonFunctions.showNotification(RebootPhoneService.this);
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
