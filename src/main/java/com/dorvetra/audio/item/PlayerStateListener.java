/*
 * Keeps an AudioListItemView's play indicator in step with player broadcasts. Playing turns the
 * indicator on, while paused, stopped and completed turn it off; preparing and retrieving change
 * nothing. Each handler acts only when the player's current audio code equals the row's code, so
 * other rows ignore the event. Unlike bind, this match does not compare album or sort order.
 */
package com.dorvetra.audio.item;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayStateListener;

class PlayerStateListener implements PlayStateListener {

	final AudioListItemView listItem;

	PlayerStateListener(AudioListItemView storyListItemView) {
		this.listItem = storyListItemView;
	}

	@Override
	public void onPaused() {
		// The current audio is read from the player when the event arrives, since the callback
		// carries no item.
		AudioItem audioItem = PlayerManager.getInstance(listItem
				.getContext()).getCurrentAudio();
		if (audioItem != null
				&& listItem.audioItem != null
				&& listItem.audioItem.getCode() != null
				&& listItem.audioItem.getCode().equals(audioItem
						.getCode())) {
			listItem.setPlayState(false);
		}

	}

	@Override
	public void onPlaying() {
		AudioItem audioItem = PlayerManager.getInstance(listItem
				.getContext()).getCurrentAudio();
		if (audioItem != null
				&& listItem.audioItem != null
				&& listItem.audioItem.getCode() != null
				&& listItem.audioItem.getCode().equals(audioItem
						.getCode())) {
			listItem.setPlayState(true);
		}
	}

	@Override
	public void onStopped() {
		AudioItem audioItem = PlayerManager.getInstance(listItem
				.getContext()).getCurrentAudio();
		if (audioItem != null
				&& listItem.audioItem != null
				&& listItem.audioItem.getCode() != null
				&& listItem.audioItem.getCode().equals(audioItem
						.getCode())) {
			listItem.setPlayState(false);
		}

	}

	/**
	 * The indicator keeps its last value until a playing, paused, stopped or completion event
	 * arrives.
	 */
	@Override
	public void onPreparing() {

	}

	@Override
	public void onRetrieving() {

	}

	@Override
	public void onCompletion() {
		AudioItem audioItem = PlayerManager.getInstance(listItem
				.getContext()).getCurrentAudio();
		if (audioItem != null
				&& listItem.audioItem != null
				&& listItem.audioItem.getCode() != null
				&& listItem.audioItem.getCode().equals(audioItem
						.getCode())) {
			listItem.setPlayState(false);
		}
	}

}
