/*
 * Plays a looping sleep sound and counts down a sleep timer, reporting the remaining time to one
 * registered listener. Clients bind through SleepBinder, call startSleepTimer with a seconds count
 * and either a raw resource id or a Uri, and register a TimeListener. timerRunnable then runs once
 * a second on the Handler made in onCreate, decrementing timeInSecond and sending the text_stop
 * string followed by hh:mm:ss. When the count runs out, or stopSleepTime is called, a playing
 * MediaPlayer is stopped and released and CommonFunctions.sleepTimer is told the timer is off.
 */
package com.garviren.easyalarmclock.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.garviren.easyalarmclock.R;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;

import java.text.DecimalFormat;

public class SleepTimeService extends Service implements MediaPlayer.OnCompletionListener {
	MediaPlayer mp;
	/**
	 * Remaining seconds of the countdown; startSleepTimer sets it and each tick lowers it by one.
	 */
	public long timeInSecond;
	boolean isSleepTimerRunning;
	Handler timerHandler;

	private TimeListener mListener;

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSleepTime();
		timerHandler.removeCallbacks(timerRunnable);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timerHandler = new Handler();
		// This player is released and replaced by playSound before any sleep sound starts.
		mp = MediaPlayer.create(SleepTimeService.this, R.raw.noise);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky, so the system may recreate the service after killing it.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public final IBinder mBinder = new SleepBinder();

	public class SleepBinder extends Binder {
		public SleepTimeService getService() {
			return SleepTimeService.this;
		}
	}

	DecimalFormat df = new DecimalFormat("00");
	Runnable timerRunnable = new Runnable() {
		public void run() {
			// Example: timeInSecond 3725 becomes 3724, giving hours 1, remainder 124, minutes 2
			// and sec 4, shown as 01:02:04.
			if (timeInSecond - 1 >= 0) {
				/**
				 * converting remaining seconds back to hours, minutes and
				 * seconds separately*/
				timeInSecond = timeInSecond - 1;
				int hours = (int) (timeInSecond / 3600);
				int remainder = (int) (timeInSecond - hours * 3600);
				int minutes = remainder / 60;
				remainder = remainder - minutes * 60;
				int sec = remainder;

				// The next tick is queued before the listener is called, so the loop keeps running
				// whether or not a listener is registered.
				timerHandler.postDelayed(this, 1000);
				if (mListener != null) {
					mListener.listenTime(getString(R.string.text_stop) + "(" + df.format(hours) + ":" + df.format(minutes) + ":" + df.format(sec) + ")");
				}
			} else {
				// At zero the runnable is not posted again, which ends the loop. The listener is
				// then given the start_s text.
				try {
					if (mp.isPlaying()) {
						mp.stop();
						mp.release();
						mp = null;
						isSleepTimerRunning = false;
						CommonFunctions.sleepTimer(SleepTimeService.this, false);
					}
					if (mListener != null) {
						mListener.listenTime(getString(R.string.start_s));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	};

	public void registerListener(TimeListener listner) {
		mListener = listner;
	}

	/** Stops the updates only if this listener is still the registered one. */
	public void unregisterListener(TimeListener listner) {
		if (mListener == listner) {
			mListener = null;
		}
	}

	public interface TimeListener {
		void listenTime(String time);
	}

	/**
	 * The sound starts before the count is set. A new start replaces both the player and the
	 * remaining time.
	 */
	public void startSleepTimer(long time, int id) {
		playSound(id);
		timeInSecond = time;
		CommonFunctions.sleepTimer(SleepTimeService.this, true);
		// A tick loop still running from an earlier start is removed, so only one counts down.
		timerHandler.removeCallbacks(timerRunnable);
		timerHandler.post(timerRunnable);
	}

	public void startSleepTimer(long time, Uri uri) {
		playSound(uri);
		timeInSecond = time;
		CommonFunctions.sleepTimer(SleepTimeService.this, true);
		// A tick loop still running from an earlier start is removed, so only one counts down.
		timerHandler.removeCallbacks(timerRunnable);
		timerHandler.post(timerRunnable);
	}

	/**
	 * Stops a playing sound and drops any queued tick; onDestroy calls this before removing
	 * callbacks itself.
	 */
	public void stopSleepTime() {
		try {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = null;
				isSleepTimerRunning = false;
				CommonFunctions.sleepTimer(SleepTimeService.this, false);
			}
			timerHandler.removeCallbacks(timerRunnable);
		} catch (Exception e) {
		}
	}

	/**
	 * Any earlier player is released before a new one is created, so only one sound plays at a
	 * time.
	 */
	public void playSound(int id) {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}
		mp = MediaPlayer.create(SleepTimeService.this, id);
		mp.setLooping(true);
		mp.start();
	}

	/**
	 * Same as playSound(int), but the sound comes from a Uri.
	 */
	public void playSound(Uri uri) {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}
		mp = MediaPlayer.create(SleepTimeService.this, uri);
		mp.setLooping(true);
		mp.start();
	}

	/**
	 * Any exception from the player is swallowed and reported as not playing.
	 */
	public boolean isPlaying() {
		boolean isPlaying = false;
		try {
			if (mp != null && mp.isPlaying()) {
				isPlaying = true;
			}
		} catch (Exception e) {

		}
		return isPlaying;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mListener != null) {
			mListener.listenTime(getString(R.string.start_s));
		}
	}

}
