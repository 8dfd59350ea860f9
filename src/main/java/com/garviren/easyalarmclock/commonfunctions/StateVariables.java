package com.garviren.easyalarmclock.commonfunctions;

/**
 * State shared across the app's components.
 */
public class StateVariables {

	// true while MainActivity is in the foreground
	public static boolean isAppInForground = false;
}
