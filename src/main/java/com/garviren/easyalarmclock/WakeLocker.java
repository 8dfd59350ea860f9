/*
 * Keeps one static wake lock that turns the screen on and keeps it bright while an alarm rings.
 */
package com.garviren.easyalarmclock;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds the wake lock that keeps the device awake while an alarm rings.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		// Releasing first means a second acquire never leaves an older lock held.
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "easyalarmclock:alarm");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
