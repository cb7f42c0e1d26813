/*
 * Keeps an InsetTingTingView's play button in step with player events. Each event fetches the
 * player's current item and changes the button only when that item's id equals the view's
 * mediaItem id, so events for other audio leave the button alone. Playing selects the button;
 * completion, pause and stop clear it; preparing and retrieving do nothing.
 */
package com.dorvetra.ui;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayStateListener;

class InsetTingTingViewReceiver implements PlayStateListener
{
	final InsetTingTingView tingTingView;

	InsetTingTingViewReceiver(
			InsetTingTingView tingTingView) {
		this.tingTingView = tingTingView;
	}

	@Override
	public void onCompletion()
	{
		AudioItem item = PlayerManager.getInstance(tingTingView.getContext()).getCurrentItem();
		// The null checks guard equals, so a missing view item, no current item, or a null id
		// skips the update instead of throwing.
		if ((tingTingView.mediaItem != null) && (item != null) &&
				(tingTingView.mediaItem.getId() != null) && (tingTingView.mediaItem.getId().equals(item.getId()))){
			tingTingView.playButton.setSelected(false);
		}
	}

	@Override
	public void onPreparing() {}

	@Override
	public void onRetrieving() {}

	@Override
	public void onPlaying()
	{
		AudioItem currentItem = PlayerManager.getInstance(tingTingView.getContext()).getCurrentItem();
		if ((tingTingView.mediaItem != null) && (currentItem != null) &&
				(tingTingView.mediaItem.getId() != null) && (tingTingView.mediaItem.getId().equals(currentItem.getId()))) {
			tingTingView.playButton.setSelected(true);
		}
	}

	@Override
	public void onPaused()
	{
		AudioItem currentItem = PlayerManager.getInstance(tingTingView.getContext()).getCurrentItem();
		if ((tingTingView.mediaItem != null) && (currentItem != null) &&
				(tingTingView.mediaItem.getId() != null) && (tingTingView.mediaItem.getId().equals(currentItem.getId()))) {
			tingTingView.playButton.setSelected(false);
		}
	}

	@Override
	public void onStopped()
	{
		AudioItem currentItem = PlayerManager.getInstance(tingTingView.getContext()).getCurrentItem();
		if ((tingTingView.mediaItem != null) && (currentItem != null) &&
				(tingTingView.mediaItem.getId() != null) && (tingTingView.mediaItem.getId().equals(currentItem.getId()))) {
			tingTingView.playButton.setSelected(false);
		}
	}
}
