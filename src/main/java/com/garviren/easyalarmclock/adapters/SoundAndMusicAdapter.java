/*
 * Lists the tune names as rows with a radio button, checking only the row at _selectedPosition. A
 * tap on either the row or its button stores the position, asks the host to preview that tune
 * through PlayTuneListener, and redraws the list. The context must implement PlayTuneListener, or
 * the cast throws.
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
import com.garviren.easyalarmclock.listener.PlayTuneListener;

import java.util.List;

public class SoundAndMusicAdapter extends ArrayAdapter<String> {

	Context _context;
	int _resource;
	List<String> _data;
	LayoutInflater inflater;
	int _selectedPosition;
	
	public SoundAndMusicAdapter(Context context, int resource, List<String> data,int selectedPosition) {
		super(context, resource, data);
		_context=context;
		_data=data;
		_resource=resource;
		_selectedPosition=selectedPosition;
		inflater=LayoutInflater.from(context);
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			
			convertView = inflater.inflate(R.layout.layout_music_row, parent, false);			
		}
				
		convertView.setTag(position);
		
		TextView tvMusicName=(TextView)convertView.findViewById(R.id.tvMusicName);
		tvMusicName.setText(_data.get(position));
		
		RadioButton rbSelectedMusic=(RadioButton)convertView.findViewById(R.id.rbSelectedMusic);
		rbSelectedMusic.setTag(position);
		
		// With POSITION_NO_SELECTION (-1), no position matches, so every button starts unchecked.
		if(position==_selectedPosition){
			
			rbSelectedMusic.setChecked(true);
		}else{
		
			rbSelectedMusic.setChecked(false);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				_selectedPosition=(Integer)v.getTag();
				PlayTuneListener sound=(PlayTuneListener)_context;
				// playTune also records the position in the activity, and that copy is the one
				// returned as the result.
				sound.playTune(_selectedPosition);
				notifyDataSetChanged();
			}
		});
		
		// A tap on the clickable button is handled by the button rather than the row, so the
		// button needs the same handler for a direct tap to preview and select.
		rbSelectedMusic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				_selectedPosition=(Integer)v.getTag();
				
				PlayTuneListener sound=(PlayTuneListener)_context;
				sound.playTune(_selectedPosition);
				
				notifyDataSetChanged();
			}
		});
		
	
		return convertView;
		
	}
	
	
	

}
