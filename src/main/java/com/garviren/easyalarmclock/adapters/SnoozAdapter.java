/*
 * Draws the snooze choices as rows with a label and a radio button, checking only the row whose
 * position equals _selectedPosition. A row tap stores the position, reports it to the hosting
 * SnoozActivity through setSelection, and redraws the list. The context must be a SnoozActivity,
 * or the cast in the click handler throws.
 */
package com.garviren.easyalarmclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garviren.easyalarmclock.R;
import com.garviren.easyalarmclock.SnoozActivity;

import java.util.List;

public class SnoozAdapter extends ArrayAdapter<String> {

	Context _context;
	int _resource;
	List<String> _data;
	LayoutInflater inflater;
	int _selectedPosition;
	
	public SnoozAdapter(Context context, int resource, List<String> data,int selectedPosition) {
		super(context, resource, data);
		_context=context;
		_data=data;
		_resource=resource;
		_selectedPosition=selectedPosition;
		inflater=LayoutInflater.from(context);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			
			convertView = inflater.inflate(R.layout.layout_snooze_row, parent, false);			
		}
		
		// The tag lets the click handler read the position this recycled row currently shows.
		convertView.setTag(position);
		
		TextView tvSnoozeTime=(TextView)convertView.findViewById(R.id.tvSnoozeTime);
		tvSnoozeTime.setText(_data.get(position));
		
		RadioButton rbSelecteTime=(RadioButton)convertView.findViewById(R.id.rbSelectedTime);
		rbSelecteTime.setTag(position);
		
		if(position==_selectedPosition){
			
			rbSelecteTime.setChecked(true);
		}else{
		
			rbSelecteTime.setChecked(false);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The adapter keeps this index for drawing, while setSelection keeps the
				// activity's copy used for the result. Both must change together.
				_selectedPosition=(Integer)v.getTag();
				
				SnoozActivity snooz=(SnoozActivity)_context;
				snooz.setSelection(_selectedPosition);
				
				// Redrawing every row is what clears the previously checked button.
				notifyDataSetChanged();
			}
		});
		
	
		return convertView;
		
	}
	
	

	
}
