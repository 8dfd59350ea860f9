/*
 * Opens MainActivity when the device is connected to power, but only when the app is not in the
 * foreground and the "auto_launch" preference is on, which defaults to off.
 */
package com.garviren.easyalarmclock.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garviren.easyalarmclock.MainActivity;
import com.garviren.easyalarmclock.commonfunctions.StateVariables;

public class UsbConnectReceiver extends BroadcastReceiver {

	SharedPreferences defaultPrefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		if(!(StateVariables.isAppInForground)){
			if(intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)
					&& defaultPrefs.getBoolean("auto_launch", false)){
				Intent i = new Intent(context,MainActivity.class);
				// A receiver's context is not an activity, so Android needs NEW_TASK to start one
				// from here.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}

}
