/*
 * Shows each RepeatGetterSetters as a row with the text_every string, the day name and a checkbox.
 * Tapping either the row or its checkbox flips that item's checked flag in place. Because _data is
 * the list the caller passed in, the caller reads the selected days from its own objects
 * afterwards.
 */
package com.garviren.easyalarmclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garviren.easyalarmclock.R;
import com.garviren.easyalarmclock.gettersetters.RepeatGetterSetters;

import java.util.List;

public class RepeatAdapters extends ArrayAdapter<RepeatGetterSetters> {

	Context _context;
	List<RepeatGetterSetters> _data;
	int _resource;
	LayoutInflater inflater;

	public RepeatAdapters(Context context, int resource, List<RepeatGetterSetters> data) {
		super(context, resource, data);
		_context=context;
		_data=data;
		_resource=resource;
		inflater=LayoutInflater.from(context);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			
			convertView = inflater.inflate(R.layout.layout_repeat_row, parent, false);
					
		}
		
		
		// The position is stored as a tag on both the row and the checkbox, so the click handlers
		// find the item this recycled view currently shows.
		convertView.setTag(position);
		final RepeatGetterSetters repeat=_data.get(position);
		
		TextView tvDayName=(TextView)convertView.findViewById(R.id.tvDayName);
		tvDayName.setText(_context.getString(R.string.text_every)+" "+repeat.getDay());
		
		final CheckBox cbSelectedDays=(CheckBox)convertView.findViewById(R.id.cbSelectedDay);
		cbSelectedDays.setChecked(repeat.getIsChecked());
		cbSelectedDays.setTag(position);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos=(Integer)v.getTag();
				RepeatGetterSetters repeat=_data.get(pos);
				// Both the checkbox and the model take the inverse of the model's old value, so
				// view and model end in the same state.
				cbSelectedDays.setChecked(!repeat.getIsChecked());
				repeat.setIsChecked(!repeat.getIsChecked());
				
			}
		});
		
		cbSelectedDays.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos=(Integer)v.getTag();
				RepeatGetterSetters repeat=_data.get(pos);
				// A click on the checkbox has already toggled it. Setting it from the model's old
				// value lands on that same state, so view and model stay in step.
				cbSelectedDays.setChecked(!repeat.getIsChecked());
				repeat.setIsChecked(!repeat.getIsChecked());
				
			}
		});
		return convertView;
	}
	

}
