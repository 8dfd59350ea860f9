package com.garviren.easyalarmclock.listener;

/**
 * Implemented by the tune pickers; SoundAndMusicAdapter calls it with the tapped row.
 */
public interface PlayTuneListener {

	void playTune(int position);
}
