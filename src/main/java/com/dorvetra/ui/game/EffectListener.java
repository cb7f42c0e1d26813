package com.dorvetra.ui.game;

import com.dorvetra.player.ProgressListener;
import com.dorvetra.util.AudioPlayer;

/**
 * Plays the short sound a game reports: 0 click, 1 miss, 2 hit, 7 game over (the order of the
 * sounds AppManager loads).
 */
class EffectListener implements ProgressListener {
	private final AudioPlayer player;

	EffectListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onProgress(int sound) {
		// The number is passed to the player unchanged, so it must follow the order of the sounds
		// AppManager loads.
		player.playSound(sound);
	}
}
