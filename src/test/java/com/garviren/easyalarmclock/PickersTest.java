/*
 * Covers the pickers that SetAlarmActivity and SleepTimerActivity open for a result: repeat days,
 * snooze time, bundled alarm tunes and sleep sounds. Each test clicks a row on the caller and
 * builds the picker from the intent the caller started for a result. It then works the picker's
 * list and returns the result, so the caller's label, and for sleep sounds the stored preferences,
 * can be checked.
 */
package com.garviren.easyalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.garviren.easyalarmclock.prefrences.AppPrefrences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

public class PickersTest extends AppTestBase {

	/**
	 * Runs the full setup with the caller's request intent, so the picker starts from the caller's
	 * current choice.
	 */
	private <T extends android.app.Activity> T picker(Class<T> type, Intent request) {
		return Robolectric.buildActivity(type, request).setup().get();
	}

	@Test
	public void repeatDaysReturnToSetAlarm() {
		SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
		set.rlRepeat.performClick();
		RepeatActivity repeat = picker(RepeatActivity.class, shadowOf(set).peekNextStartedActivityForResult().intent);
		// populateItems makes the ListView create its row views, so getChildAt can reach each
		// row's TextView and CheckBox.
		shadowOf(repeat.lvRepeat).populateItems();
		assertEquals("Every Monday", ((android.widget.TextView) repeat.lvRepeat.getChildAt(0).findViewById(R.id.tvDayName)).getText().toString());
		// Row 4 is Friday and row 0 is Monday. One is chosen by clicking the row and the other by
		// clicking its CheckBox, and both count, giving Monday,Friday.
		repeat.lvRepeat.getChildAt(4).performClick();
		((CheckBox) repeat.lvRepeat.getChildAt(0).findViewById(R.id.cbSelectedDay)).performClick();
		returnResult(set, repeat);
		assertEquals("Monday,Friday", set.tvRepeat.getText().toString());

		set.rlRepeat.performClick();
		repeat = picker(RepeatActivity.class, shadowOf(set).peekNextStartedActivityForResult().intent);
		// The picker reopens with Monday,Friday preset, so tapping rows 0 and 4 clears both. No
		// day chosen returns Never.
		tap(repeat.lvRepeat, 0);
		tap(repeat.lvRepeat, 4);
		returnResult(set, repeat);
		assertEquals("Never", set.tvRepeat.getText().toString());
	}

	@Test
	public void snoozeTimeIsPreselectedAndReturned() {
		SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
		// The label is set before the click, so the picker opens with 15 minutes as its choice and
		// row 2 checked. Row 3 then returns 20 minutes.
		set.tvSnoozeDuration.setText("15 minutes");
		set.rlSnoozeDuration.performClick();
		SnoozActivity snooze = picker(SnoozActivity.class, shadowOf(set).peekNextStartedActivityForResult().intent);
		shadowOf(snooze.lvSnooze).populateItems();
		assertTrue(((RadioButton) snooze.lvSnooze.getChildAt(2).findViewById(R.id.rbSelectedTime)).isChecked());
		tap(snooze.lvSnooze, 3);
		returnResult(set, snooze);
		assertEquals("20 minutes", set.tvSnoozeDuration.getText().toString());
	}

	@Test
	public void bundledTunePreviewsAndReturnsItsName() {
		SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
		set.rlSoundAndMusic.performClick();
		// Item 1 is chosen here, where the device-tone tests choose item 0.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		SoundAndMusicCustomSoundsActivity tunes = picker(SoundAndMusicCustomSoundsActivity.class, shadowOf(set).peekNextStartedActivityForResult().intent);
		tap(tunes.lvSoundAndMusic, 3);
		assertTrue(tunes.mp.isPlaying());
		// Row 3 previews R.raw.bells through an android.resource URI built from the package name
		// and the raw id.
		assertEquals(DataSource.toDataSource(app, android.net.Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.bells)),
				shadowOf(tunes.mp).getDataSource());
		// Row 2 is chosen after the bells preview finishes. The returned name is the last row
		// chosen, Digital.
		playToTheEndAndTap(tunes.lvSoundAndMusic, 2);
		returnResult(set, tunes);
		assertEquals("Digital", set.tvSoundAndMusic.getText().toString());
	}

	@Test
	public void sleepSoundIsKeptForTheSleepTimer() {
		bindableSleepTimeService();
		SleepTimerActivity sleep = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
		sleep.rlSound.performClick();
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		SleepTimerSounds sounds = picker(SleepTimerSounds.class, shadowOf(sleep).peekNextStartedActivityForResult().intent);
		// Emptied so that players from the earlier screen setup are no longer in it when the
		// picker is tapped.
		players.clear();
		tap(sounds.lvSoundAndMusic, 2);
		playToTheEndAndTap(sounds.lvSoundAndMusic, 4);
		// The chosen sound is still previewing when the result is returned.
		assertTrue(sounds.mp.isPlaying());
		returnResult(sleep, sounds);
		assertEquals("Slight rain", sleep.tvSound.getText().toString());
		// Besides the label, the choice is kept in AppPrefrences as list position 4, together with
		// the sleep-sound request code.
		assertEquals(4, AppPrefrences.getInstance(app).getSoundPos());
		assertEquals(SleepTimerActivity.REQUEST_CODE_SOUND, AppPrefrences.getInstance(app).getReqCode());
	}
}
