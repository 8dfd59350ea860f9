/*
 * Tests the sleep timer. Start has the bound SleepTimeService play the chosen sound, the button
 * label counts down, and a notification shows while the timer runs. Clicking Stop or reaching zero
 * ends the run, and a zero duration is refused with a toast. Time moves only when the main looper
 * is idled for a given Duration, so the label values are exact.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.services.SleepTimeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class SleepTimerTest extends AppTestBase {

	@Test
	public void startCountsDownWithTheNotificationAndStopEndsIt() {
		SleepTimeService service = bindableSleepTimeService();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		SleepTimerActivity sleep = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
		assertEquals(4, sleep.sbVolume.getProgress());
		// Heavy rain is the default sound; it plays from R.raw.sleep_timer_heavy_rain.
		assertEquals("Heavy rain", sleep.tvSound.getText().toString());
		sleep.tpHourMin.setCurrentHour(1);
		sleep.tpHourMin.setCurrentMinute(5);
		sleep.btnStart.performClick();

		assertTrue(service.isPlaying());
		assertEquals(DataSource.toDataSource(app, android.net.Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sleep_timer_heavy_rain)),
				lastPlayer.getDataSource());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The remaining time is shown as hours:minutes:seconds inside Stop(...). This reading
		// comes from the 1 h 05 min run after two seconds.
		assertEquals("Stop(01:04:57)", sleep.btnStart.getText().toString());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(CommonFunctions.SLEEP_TIMER_NOTIFICATION_ID));

		// The same button stops the run: its label returns to Start, playback ends and the
		// notification is removed.
		sleep.btnStart.performClick();
		assertEquals("Start", sleep.btnStart.getText().toString());
		assertFalse(service.isPlaying());
		assertNull(shadowOf(nm).getNotification(CommonFunctions.SLEEP_TIMER_NOTIFICATION_ID));
	}

	/** Opens the sleep timer and taps Start with this duration. */
	private SleepTimerActivity start(int hours, int minutes) {
		SleepTimerActivity sleep = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
		sleep.tpHourMin.setCurrentHour(hours);
		sleep.tpHourMin.setCurrentMinute(minutes);
		sleep.btnStart.performClick();
		return sleep;
	}

	@Test
	public void countdownToZeroStopsTheSound() {
		SleepTimeService service = bindableSleepTimeService();
		SleepTimerActivity sleep = start(0, 1);
		// 61 seconds covers the one-minute run. Reaching zero stops playback and resets the label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(service.isPlaying());
		assertEquals("Start", sleep.btnStart.getText().toString());
	}

	@Test
	public void startAgainAfterTheSoundFailedCountsDownOnce() {
		SleepTimeService service = bindableSleepTimeService();
		SleepTimerActivity sleep = start(1, 5);
		// Fires the error listener on the last created player to make the sound fail, which leaves
		// the service not playing.
		lastPlayer.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(service.isPlaying());

		sleep.btnStart.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second after the restart the label reads 01:04:58, the same pace as the single run
		// in the first test (01:04:57 after two seconds). The failed run's countdown is therefore
		// not ticking as well.
		assertEquals("Stop(01:04:58)", sleep.btnStart.getText().toString());
	}

	@Test
	public void startAtZeroAsksForTheTime() {
		SleepTimeService service = bindableSleepTimeService();
		// A 0:00 duration only shows the toast and starts no playback.
		SleepTimerActivity sleep = start(0, 0);
		assertEquals("Please set the time", ShadowToast.getTextOfLatestToast());
		assertFalse(service.isPlaying());
	}
}
