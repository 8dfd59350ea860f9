/*
 * Drives the device-tone picker under Robolectric. A sound row is clicked in the calling screen
 * and the first item of the dialog it raises is chosen. SoundAndMusicDeviceActivity is then built
 * from the intent the caller started for a result. Each test taps list rows, checks the
 * MediaPlayer preview source and returns the result to the caller. It then checks the tune name
 * the caller shows, and what the alarm saves or the sleep timer plays.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.MediaStore;

import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.services.SleepTimeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

public class DeviceTunePickerTest extends AppTestBase {

	/**
	 * The row click must come first because it raises the dialog that getLatestDialog reads. The
	 * started-for-result intent is peeked after item 0 is chosen. The picker is built from that
	 * intent so it gets whatever extras the caller put in it.
	 */
	private SoundAndMusicDeviceActivity openDevicePicker(android.app.Activity caller, android.view.View soundRow) {
		soundRow.performClick();
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		return Robolectric.buildActivity(SoundAndMusicDeviceActivity.class, shadowOf(caller).peekNextStartedActivityForResult().intent).setup().get();
	}

	/**
	 * Builds an internal media content URI for a row id; for example, id 2 gives
	 * INTERNAL_CONTENT_URI followed by /2. In these tests list position n plays the tone with id n
	 * + 1.
	 */
	private Uri tone(int id) {
		return Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/" + id);
	}

	@Test
	public void pickedToneGoesToTheAlarmAndIsSaved() {
		SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
		SoundAndMusicDeviceActivity picker = openDevicePicker(set, set.rlSoundAndMusic);
		// Three tones are expected. Position 1 is Barium, whose media id is 2, as the data-source
		// check below asserts.
		assertEquals(3, picker.lvSoundAndMusic.getCount());
		tap(picker.lvSoundAndMusic, 1);
		assertTrue(picker.mp.isPlaying());
		assertEquals(DataSource.toDataSource(app, tone(2)), shadowOf(picker.mp).getDataSource());
		// The same row is tapped again after its preview has played through, and it must stay the
		// chosen tune.
		playToTheEndAndTap(picker.lvSoundAndMusic, 1);
		returnResult(set, picker);
		assertEquals("Barium", set.tvSoundAndMusic.getText().toString());

		set.btnSave.performClick();
		// The alarm stores the tune's display name, not its URI.
		assertEquals("Barium", DatabaseSingleton.getInstance(app).getAllAlarms().get(0).getMusic());
	}

	@Test
	public void backWithNothingChosenKeepsTheAlarmsTune() {
		SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
		returnResult(set, openDevicePicker(set, set.rlSoundAndMusic));
		// With no row tapped, the caller keeps its default tune, Mountain.
		assertEquals("Mountain", set.tvSoundAndMusic.getText().toString());
	}

	@Test
	public void pickedTonePlaysInTheSleepTimer() {
		SleepTimeService service = bindableSleepTimeService();
		SleepTimerActivity sleep = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
		SoundAndMusicDeviceActivity picker = openDevicePicker(sleep, sleep.rlSound);
		// Position 2 is Cesium, media id 3, which the sleep service later plays.
		tap(picker.lvSoundAndMusic, 2);
		returnResult(sleep, picker);
		assertEquals("Cesium", sleep.tvSound.getText().toString());

		// SleepTimerTest shows that Start with a zero duration only shows a toast, so 20 minutes
		// is set first.
		sleep.tpHourMin.setCurrentMinute(20);
		sleep.btnStart.performClick();
		assertTrue(service.isPlaying());
		assertEquals(DataSource.toDataSource(app, tone(3)), lastPlayer.getDataSource());
	}
}
