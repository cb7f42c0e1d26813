/*
 * When the player's current item changes, selects the view's play button if the new item's id
 * matches the view's mediaItem id. Otherwise, including when either item or id is null, it clears
 * the button.
 */
package com.dorvetra.ui;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.TingRetrieverListener;

class InsetTingTingViewStateListener implements TingRetrieverListener
{
	final InsetTingTingView tingTingView;

	InsetTingTingViewStateListener(
			InsetTingTingView tingTingView) {
		this.tingTingView = tingTingView;
	}

	@Override
	public void onCdItemChanged()
	{
		AudioItem currentItem = PlayerManager.getInstance(tingTingView.getContext()).getCurrentItem();
		if ((tingTingView.mediaItem != null) && (currentItem != null) &&
				(tingTingView.mediaItem.getId() != null) && (tingTingView.mediaItem.getId().equals(currentItem.getId()))) {
			tingTingView.playButton.setSelected(true);
		}else{
			tingTingView.playButton.setSelected(false);
		}

	}
}
