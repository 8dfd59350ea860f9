/*
 * Creates one DatabaseHandler lazily, on the application context so no activity is retained, and
 * returns that same handler to every later caller.
 */
package com.garviren.easyalarmclock.database;

import android.content.Context;

/**
 * Hands every caller the same DatabaseHandler.
 */
public class DatabaseSingleton {

	private static DatabaseHandler databaseHandler;

	public static DatabaseHandler getInstance(Context context) {
		if (databaseHandler == null) {
			databaseHandler = new DatabaseHandler(context.getApplicationContext());
		}
		return databaseHandler;
	}
}
