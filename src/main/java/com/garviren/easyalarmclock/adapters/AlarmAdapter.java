/*
 * Renders each alarm as a list row with its time, an AM/PM indicator, a repeat-day summary, a
 * note, and an on/off icon with matching colours. The time is shown in 24-hour or 12-hour form
 * according to the "format24" default preference, which counts as true when unset. getView reuses
 * recycled rows and sets their views again for each alarm. getHourMinute zero-pads the time, and
 * getDays condenses the comma-separated day names into a short label.
 */
package com.garviren.easyalarmclock.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviren.easyalarmclock.R;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import java.util.List;

public class AlarmAdapter extends ArrayAdapter<AlarmGetterSetters> {

	Context _context;
	int _resource;
	List<AlarmGetterSetters> _data;
	LayoutInflater inflater;
	SharedPreferences defaultPrefs;
	
	public AlarmAdapter(Context context, int resource, List<AlarmGetterSetters> data) {
		super(context, resource, data);
		_context=context;
		_data=data;
		_resource=resource;
		inflater=LayoutInflater.from(context);
		defaultPrefs=PreferenceManager.getDefaultSharedPreferences(_context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			
			convertView = inflater.inflate(R.layout.layout_alarm_row, parent, false);			
		}
		
		AlarmGetterSetters alarm=_data.get(position);
		
		ImageView ivAlarmIcon=(ImageView)convertView.findViewById(R.id.ivAlarmIcon);
		
		TextView tvHoursMinuts=(TextView)convertView.findViewById(R.id.tvHourMinutes);
		TextView tvRepeat=(TextView)convertView.findViewById(R.id.tvRepeat);
		TextView tvNote=(TextView)convertView.findViewById(R.id.tvNote);
		
		LinearLayout llAMPM=(LinearLayout)convertView.findViewById(R.id.llAMPM);
		TextView tvAM=(TextView)convertView.findViewById(R.id.tvAM);
		TextView tvPM=(TextView)convertView.findViewById(R.id.tvPM);
		
		// A missing key defaults to true, so the 24-hour form is shown until the preference is
		// written.
		if(defaultPrefs.getBoolean("format24", true)){
			tvHoursMinuts.setText(getHourMinute(alarm.getHours(), alarm.getMinute()));
			llAMPM.setVisibility(View.GONE);
			
			
			
		}else{
			
			llAMPM.setVisibility(View.VISIBLE);
			
			int hour=alarm.getHours();
			
			
			// Converts to 12-hour display. 0 becomes 12 and 13 to 23 drop by 12. For example, 0:15
			// shows as 12:15 AM, 12:30 stays 12:30 PM, and 18:05 shows as 06:05 PM.
			if (hour == 0) {
	    		hour = 12;
			}
						
			// Tests the original hour, not the adjusted one, so midnight (0) counts as AM even
			// though it is displayed as 12.
			if(alarm.getHours() >= 12){
		
				tvPM.setTextColor(Color.WHITE);
				tvAM.setTextColor(Color.parseColor("#666666"));
			
			
			}else{
			
				tvPM.setTextColor(Color.parseColor("#666666"));
				tvAM.setTextColor(Color.WHITE);
				
			}
			
			if(hour>12){
				
				hour-=12;
			}
			
			
			int minute=alarm.getMinute();
			
			tvHoursMinuts.setText(getHourMinute(hour, minute));
		
		}
		
		String repeatDays=alarm.getRepeatDays();
		Log.e("repeatDays", repeatDays);
		
		
		if(repeatDays.equalsIgnoreCase(_context.getString(R.string.text_never))){
			
		}
			
			tvRepeat.setText(getDays(repeatDays));
			tvNote.setText(alarm.getNote());
			
			// Inactive alarms grey every text, including AM/PM, overriding the colours set in the
			// 12-hour branch above.
			if(alarm.getIsAlarmActivated()){
				
				ivAlarmIcon.setImageResource(R.drawable.ic_alarm_on);
				tvHoursMinuts.setTextColor(Color.WHITE);
				tvNote.setTextColor(Color.WHITE);
				tvRepeat.setTextColor(Color.WHITE);
				
				
			}else{
				
				ivAlarmIcon.setImageResource(R.drawable.ic_alarm_off);
				tvHoursMinuts.setTextColor(Color.parseColor("#666666"));
				tvNote.setTextColor(Color.parseColor("#666666"));
				tvRepeat.setTextColor(Color.parseColor("#666666"));
				tvAM.setTextColor(Color.parseColor("#666666"));
				tvPM.setTextColor(Color.parseColor("#666666"));
			}
		
		return convertView;
		
	}
	
	/**
	 * Pads single digits to two characters. For example, (7, 5) gives "07:05" and (12, 30) gives
	 * "12:30".
	 */
	public String getHourMinute(int hour,int minute){
		
		String strHour=""+hour;
		String strMinute=""+minute;
		
		if(strHour.length()<=1){
			
			strHour="0"+strHour;
		}
		
		if(strMinute.length()<=1){
			
			strMinute="0"+strMinute;
		}
		
		return strHour+":"+strMinute;
	}
	
	/**
	 * Chooses a label by entry count. Seven entries give the weekly text. Five entries give the
	 * working-days text only if they equal the first five week_days entries in order, and
	 * otherwise give three-letter abbreviations. Each entry must have at least three characters,
	 * or substring throws.
	 */
	public String getDays(String repeatDays){
		
	
		String days_short="";
		String days="";
		Log.e("repeat days "+repeatDays, repeatDays.split(",").length+"aaaa");
		if(repeatDays.split(",").length==7){
			days=_context.getString(R.string.text_weekly);
		}else if(repeatDays.split(",").length==5){
						
			String[] DAYS=_context.getResources().getStringArray(R.array.week_days);
			String[] repeatdays=repeatDays.split(",");
			
			// count how many of the first five week days match in order
			int count=0;
			for (int i = 0; i < 5; i++) {
				
				// Assumes the week_days array has at least five entries. The first mismatch stops
				// the count early.
				if(DAYS[i].equals(repeatdays[i])){
					
					count++;
				}else{
					
					break;
				}
			}
			
			String[] repeats=repeatDays.split(",");
			
			for (int i = 0; i < repeats.length; i++) {
								
				// Each abbreviation is followed by a comma, so
				// "Monday,Tuesday,Wednesday,Thursday,Saturday" becomes "Mon,Tue,Wed,Thu,Sat," with
				// a trailing comma.
				days_short+=repeats[i].substring(0,3)+",";
			}
			
			if(count==5){
				days=_context.getString(R.string.text_working_days);

			}else{
				days=days_short;
			}
			
		}else if(repeatDays.equalsIgnoreCase("never")){

			// The literal "never" is matched case-insensitively and returned unchanged.
			days=repeatDays;
		}else{

			String[] repeats=repeatDays.split(",");

			for (int i = 0; i < repeats.length; i++) {

				// Any other count is joined with spaces, so "Monday,Friday" becomes "Mon Fri "
				// with a trailing space.
				days_short+=repeats[i].substring(0,3)+" ";	
			}
			days=days_short;
		}
		
		return days;
	}
	
}
