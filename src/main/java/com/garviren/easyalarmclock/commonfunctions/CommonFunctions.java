package com.garviren.easyalarmclock.commonfunctions;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garviren.easyalarmclock.AddAlarmActivity;
import com.garviren.easyalarmclock.R;
import com.garviren.easyalarmclock.SleepTimerActivity;
import com.garviren.easyalarmclock.SoundAndMusicCustomSoundsActivity;
import com.garviren.easyalarmclock.SoundAndMusicDeviceActivity;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CommonFunctions {
	
	
	public static final int ALARM_SET_NOTIFICATION_ID = 1;
	public static final int SLEEP_TIMER_NOTIFICATION_ID = 2;
	
	public static SharedPreferences defaultSharePrefs;
	
	/**
	 * a method to return the current calendar instance
	 * @return
	 */
	public static Calendar getCurrentCalendar(){
		return Calendar.getInstance(TimeZone.getDefault());
	}
	
	/**
	 * returns the tune id from the tune name, or -1 if it is not found
	 * @param tuneName
	 * @param context
	 * @return
	 */
	public static int getTuneIndex(String tuneName,Context context){
		
		int tuneIndex = -1;

		// The tune_names resource and SoundAndMusicCustomSoundsActivity.tunesIds must be parallel,
		// with entry i of one matching entry i of the other.
		String[] tuneNames = context.getResources().getStringArray(R.array.tune_names);
		for(int i=0;i<tuneNames.length;i++){
			if(tuneName.equals(tuneNames[i])){
				tuneIndex = SoundAndMusicCustomSoundsActivity.tunesIds[i];
				break;
			}
		}
		return tuneIndex; 
		
	}
	
	public static Uri getTuneUri(String tuneName, Context context)
	{
		Uri uri = null;
		// Rebuilds the shared name and URI arrays before searching. Returns null when no title
		// matches.
		listDeviceRingTones(context);
		String[] tune_names = SoundAndMusicDeviceActivity.tuneNames;
		for(int i=0; i< tune_names.length; i++)
		{
			if(tuneName.equals(tune_names[i])){
				uri = SoundAndMusicDeviceActivity.tunesUri[i];
				break;
			}
		}
		return uri;
	}
	
	
	public static void listDeviceRingTones(Context context)
	{
		
		RingtoneManager alarmRingtone = new RingtoneManager(context);
		alarmRingtone.setType(RingtoneManager.TYPE_ALARM);  
		
		  Cursor  alarmCursor = alarmRingtone.getCursor();
		  // Both arrays are sized from the cursor count and filled in cursor order, so index i of
		  // tuneNames and tunesUri describe the same tone.
		  SoundAndMusicDeviceActivity.tuneNames = new String[alarmCursor.getCount()];
		  SoundAndMusicDeviceActivity.tunesUri = new Uri[alarmCursor.getCount()];
		  if (alarmCursor.moveToFirst()) {  
			   // Loop through every ring tone  
			   for (int counter = 0; counter < alarmCursor.getCount(); counter++) {  
			        SoundAndMusicDeviceActivity.tuneNames[counter] = alarmCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);  
			        String id = alarmCursor.getString(alarmCursor.getColumnIndex("_id"));
			        Log.e("id is ",id );
			        // The tone URI is the collection URI from the cursor with the row id appended.
			        SoundAndMusicDeviceActivity.tunesUri[counter] = Uri.parse(alarmCursor.getString(RingtoneManager.URI_COLUMN_INDEX)  
		            + "/" + id);
			        alarmCursor.moveToNext();  
			   }
		  }
	}
	
	/**
	 * 
	 * @param givenTime
	 * @return time remaining for alarm to go off in days, hours, minutes and seconds
	 */
	public static String getTimeUntilNextAlarmMessage(Calendar givenTime) {
		// Integer division truncates each unit. For example, 90,061,000 ms gives 1 day, 1 hour, 1
		// minute, 1 second. A past time makes days, hours and minutes zero or negative, so only
		// the seconds branch is reached.
		long difference = givenTime.getTimeInMillis() - System.currentTimeMillis();
		long days = difference / (1000 * 60 * 60 * 24);
		long hours = (difference/(1000*60*60)) - (days*24);
		long minutes = (difference/(1000*60)) - (days*24*60) - (hours*60);
		long seconds = (difference/(1000)) - (days*24*60*60) - (hours*60*60) - (minutes*60) ;


		String message = "Alarm will sound in ";

		if(days>0)
		{
			message += String.format("%d days, %d hours, %d minutes and %d seconds", days, hours, minutes, seconds);
		} else if(hours>0)
		{
			message += String.format("%d hours, %d minutes and %d seconds", hours, minutes, seconds);
		} else if(minutes>0)
		{
			message += String.format("%d minutes, %d seconds", minutes, seconds);
		} else {
			message += String.format("%d seconds", seconds);
		} 

		return message;
	}
	
	public static Calendar getAlarmTime(int hours, int minute){

		Calendar alarmTime = Calendar.getInstance();
		alarmTime.set(Calendar.HOUR_OF_DAY, hours);
		alarmTime.set(Calendar.MINUTE, minute);
		alarmTime.set(Calendar.SECOND, 0);
		Calendar now = Calendar.getInstance();
		// before() is strict, so a time that has already passed today moves to tomorrow. Seconds
		// are zeroed but milliseconds keep the current value.
		if(alarmTime.before(now)) {
			alarmTime.add(Calendar.DATE, 1);
		}
		return alarmTime;
	}
	
	public static int getNextAlarmDay(Calendar alarmTime,String repeatDays)
	{
		Calendar now = Calendar.getInstance();

		// Returns how many days to add to alarmTime. It scans from alarmTime's day up to Saturday,
		// then wraps from Sunday back to that day. That day counts only if alarmTime has not passed
		// yet, so a time already moved to tomorrow counts from tomorrow.
		// repeatDays is matched with contains() against the English names from getDayFromInteger.
		int today = alarmTime.get(Calendar.DAY_OF_WEEK);  // Sunday == 1
		int day = today;
		while(day <= Calendar.SATURDAY)
		{
			String currentDay = getDayFromInteger(day);
			if(repeatDays.contains(currentDay)){
				if(day!=today)
				{
					return day-today;
				} else {
					if(!alarmTime.before(now))
					{
						return day - today;
					}
				}
			}
			day++;
		}
		// The wrap includes alarmTime's day itself. A repeat on only that day, with the time passed,
		// gets 7. Example: alarmTime on Friday (6), repeat only Monday (2) gives 7-(6-2) = 3 days.
		for(day=1; day<=today; day++)
		{
			String currentDay = getDayFromInteger(day);
			if(repeatDays.contains(currentDay))
			{
				return 7- (today-day);
			}
		}
		return today;
	}

	/**
	 * Expects Calendar.DAY_OF_WEEK values, 1 = Sunday through 7 = Saturday. Any other value yields
	 * an empty string.
	 */
	public static String getDayFromInteger(int day)
	{
		String strDay = "";
		switch (day) {
		case 1:
			strDay="Sunday";
			break;
		case 2:
			strDay="Monday";
			break;
		case 3:
			strDay="Tuesday";
			break;
		case 4:
			strDay="Wednesday";
			break;	
		case 5:
			strDay="Thursday";
			break;
		case 6:
			strDay="Friday";
			break;
		case 7:
			strDay="Saturday";
			break;

		default:
			break;
		}
		return strDay;
	}
	
	/**
	 * Returns "note~day,time" for the earliest activated alarm, or an empty string if there is none.
	 * The note is only included in 24 hour format.
	 * @param context
	 * @return
	 */
	public static String getNextActivatedAlarm(Context context){
		// The result looks like "note~Day,HH:mm", e.g. "Wake~Monday,07:30". In 12-hour mode it is
		// "~Monday,7:30 AM", with nothing before the "~".
		String alarmTimeToEarliest = "~";
		List<AlarmGetterSetters> alarmList = DatabaseSingleton.getInstance(context).getAllActivatedAlarms();
		Calendar alarmTimeLeast = null;
		AlarmGetterSetters alarmGetterSetters = null;
		long alarmTimeMin = 0;
		int location = -1;
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		for(int i=0; i<alarmList.size(); i++)
		{
			AlarmGetterSetters alarm = alarmList.get(i);
			String repeatDays = alarm.getRepeatDays();

			int hours = alarm.getHours();  // if hours are in 24 hour format
			int minutes = alarm.getMinute();
			
			// A time that has passed today counts from tomorrow, as it is armed.
			Calendar alarmTime = getAlarmTime(hours, minutes);
			String strCheckForNever = context.getString(R.string.text_never);
			Log.e("never string", strCheckForNever);
			// The comparison against the localized string ignores case.
			if(!(repeatDays.equalsIgnoreCase(strCheckForNever))){
				alarmTime.add(Calendar.DATE, getNextAlarmDay(alarmTime, alarm.getRepeatDays()));
			}
			
			// A zero minimum means nothing is picked yet. After that only a strictly earlier time
			// replaces the pick, so on a tie the first alarm in list order wins.
			if(alarmTimeMin == 0){
				alarmTimeMin = alarmTime.getTimeInMillis();
				alarmTimeLeast = alarmTime;
				location = i;
				alarmGetterSetters = alarmList.get(location);
			} else{
				if(alarmTimeMin > alarmTime.getTimeInMillis()){
					alarmTimeMin = alarmTime.getTimeInMillis();
					alarmTimeLeast = alarmTime;
					location = i;
					alarmGetterSetters = alarmList.get(location);
				}
			}
		}
		
		if (location != -1){
			// "format24" defaults to true.
			if(defaultPrefs.getBoolean("format24", true)){
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",context.getResources().getConfiguration().locale ); 
				
				String noteAlarm="";
				if(alarmGetterSetters !=null )
					noteAlarm = alarmGetterSetters.getNote();
				alarmTimeToEarliest = noteAlarm+"~"+getDayFromInteger(alarmTimeLeast.get(Calendar.DAY_OF_WEEK))+","+sdf.format(alarmTimeLeast.getTime());
			}else{
				SimpleDateFormat sdf = new SimpleDateFormat("h:mm a",context.getResources().getConfiguration().locale );
				alarmTimeToEarliest = "~"+getDayFromInteger(alarmTimeLeast.get(Calendar.DAY_OF_WEEK))+","+sdf.format(alarmTimeLeast.getTime());
			}
		}else
			alarmTimeToEarliest="";


		return alarmTimeToEarliest;
	}
	
	/**
	 * Returns the time of the earliest activated alarm in HH:mm format, or an empty string if there is none.
	 * @param context
	 * @return
	 */
	public static String getNextActivatedAlarmWidget(Context context){
		String alarmTimeToEarliest = "";
		List<AlarmGetterSetters> alarmList = DatabaseSingleton.getInstance(context).getAllActivatedAlarms();
		Calendar alarmTimeLeast = null;
		long alarmTimeMin = 0;
		int location = -1;
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Picks the alarm the same way as getNextActivatedAlarm, but the result is always 24-hour
		// time with no note or day.
		for(int i=0; i<alarmList.size(); i++)
		{
			AlarmGetterSetters alarm = alarmList.get(i);
			String repeatDays = alarm.getRepeatDays();

			int hours = alarm.getHours();  // if hours are in 24 hour format
			int minutes = alarm.getMinute();
			
			// A time that has passed today counts from tomorrow, as it is armed.
			Calendar alarmTime = getAlarmTime(hours, minutes);
			String strCheckForNever = context.getString(R.string.text_never);
			Log.e("never string", strCheckForNever);
			if(!(repeatDays.equalsIgnoreCase(strCheckForNever))){
				alarmTime.add(Calendar.DATE, getNextAlarmDay(alarmTime, alarm.getRepeatDays()));
			}
			
			if(alarmTimeMin == 0){
				alarmTimeMin = alarmTime.getTimeInMillis();
				alarmTimeLeast = alarmTime;
				location = i;
			} else{
				if(alarmTimeMin > alarmTime.getTimeInMillis()){
					alarmTimeMin = alarmTime.getTimeInMillis();
					alarmTimeLeast = alarmTime;
					location = i;
				}
			}
		}
		
		if (location != -1){
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",context.getResources().getConfiguration().locale ); 
				
				alarmTimeToEarliest = sdf.format(alarmTimeLeast.getTime());
		}

		return alarmTimeToEarliest;
	}
	
	
	/**
	 * shows the ongoing notification for the next alarm, or cancels it if there is none
	 * @param context
	 */
	public static void showNotification(Context context) {

		String nextAlarm = "";
		String nextTime = getNextActivatedAlarm(context);
		// "Wake~Monday,07:30" splits into ["Wake", "Monday,07:30"]. An empty note gives an empty
		// first part, which falls back to text_alarm_set. An empty input gives one element, so
		// nextTime stays "" and the notification is cancelled.
		String[] tmpSplit = nextTime.split("~");
		if(tmpSplit.length > 1){
			nextAlarm = tmpSplit[0];
			nextTime = tmpSplit[1];
		}
		if(nextAlarm.equals("")){
			nextAlarm = context.getString(R.string.text_alarm_set);
		}
		
		defaultSharePrefs = PreferenceManager.getDefaultSharedPreferences(context);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent startAlarmSetter = new Intent(context,AddAlarmActivity.class);
		PendingIntent startAlarmSetterP = PendingIntent.getActivity(context, 0, startAlarmSetter, 0);
		
		String alarmExtent = String.format(context.getString(R.string.text_next_alarm_set_for), nextTime);
		
		Notification.Builder builder = new Notification.Builder(context);
		builder.setAutoCancel(false);
		builder.setTicker("Easy Alarm Clock");
		builder.setContentTitle(nextAlarm);
		builder.setContentText(nextAlarm);
		builder.setSmallIcon(R.drawable.app_notification_gp);
		builder.setContentIntent(startAlarmSetterP);
		// Marked ongoing so the user cannot swipe it away while an alarm is pending.
		builder.setOngoing(true);

		builder.setSubText(alarmExtent);

		builder.setNumber(ALARM_SET_NOTIFICATION_ID);
		Notification notify=builder.build();

				
		// cancel when there is no next alarm or notifications are turned off
		if (nextTime.equals("") || defaultSharePrefs.getBoolean("key_notifications", true) == false) {
			nm.cancel(ALARM_SET_NOTIFICATION_ID);
		} else {
			nm.notify(ALARM_SET_NOTIFICATION_ID, notify);
		}

	}
	
	public static void sleepTimer(Context context, boolean isSleepTimerSet)
	{
		Intent startSleepTimer = new Intent(context,SleepTimerActivity.class);
		PendingIntent sleepTimerPintent = PendingIntent.getActivity(context, 0, startSleepTimer, 0);
		
		
		
		NotificationManager mNotificationManager;
     
		mNotificationManager = (NotificationManager) 
                context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setAutoCancel(false);
		builder.setTicker(context.getString(R.string._sleepTimer));
		builder.setContentTitle(context.getString(R.string._sleepTimer));
		builder.setSmallIcon(R.drawable.icon_timer_blue);
		builder.setContentIntent(sleepTimerPintent);
		builder.setOngoing(true);

		Notification notify=builder.build();

				
		if (isSleepTimerSet) {
			// Uses a separate id from the alarm notification, so the two never replace or cancel
			// each other.
			mNotificationManager.notify(SLEEP_TIMER_NOTIFICATION_ID, notify);
		} else {
			mNotificationManager.cancel(SLEEP_TIMER_NOTIFICATION_ID);
		}

	}
	
	//Temperature utiliity functions
	
	public static double kelvinToCelsius(String kelvinTemp)
	{
		// Throws NumberFormatException for a non-numeric string. Example: "300" gives 26.85 °C.
		double k=Double.parseDouble(kelvinTemp);
		double c= k-273.15;
		
		return c;
	}
	
	public static double kelvinToFahrenheit(String kelvinTemp)
	{
		double cTemp = kelvinToCelsius(kelvinTemp);
		// Example: 300 K is 26.85 °C, which gives 1.8 × 26.85 + 32 = 80.33 °F, up to float
		// rounding of 9/5.
		double fTemp = (9.0f/5.0f)*cTemp + 32.0f;
		return fTemp;
	}
	
	
	//speed utility functions
	public static double meterPerSectoMilePerHour(String speed)
	{
		double value=Double.parseDouble(speed);
		// The float factor is widened to double, and the result is rounded to two decimals.
		// Example: 10 m/s gives 22.369… and then 22.37 mph.
		double mph=(value*2.23693629f);
		mph=(Math.round(mph *100))/100.0;
		return mph;
	}
	
	public static double meterPerSectoKmPerHour(String speed)
	{
		double value=Double.parseDouble(speed);
		double kmPh=value*3.6f;
		// Rounding to two decimals hides the float error in 3.6f. Example: 10 m/s gives 35.99999…
		// and then 36.0 km/h.
		kmPh=(Math.round(kmPh *100))/100.0;
		return kmPh;
	}
	
}
