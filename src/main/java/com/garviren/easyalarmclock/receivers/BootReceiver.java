package com.garviren.easyalarmclock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garviren.easyalarmclock.services.RebootPhoneService;

/**
 * Starts RebootPhoneService after the device has booted, so the activated alarms are armed again.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, RebootPhoneService.class));
	}
}
