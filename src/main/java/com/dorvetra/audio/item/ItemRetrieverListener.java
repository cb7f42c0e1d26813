/*
 * Retriever listener that recomputes an AudioListItemView's play indicator whenever the current
 * item changes. It uses the same rule as bind: album code, audio code and sort order must all
 * match the player's current ones.
 */
package com.dorvetra.audio.item;

import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.TingRetrieverListener;

class ItemRetrieverListener implements TingRetrieverListener{

    final AudioListItemView listItem;

    ItemRetrieverListener(AudioListItemView storyListItemView) {
    	this.listItem = storyListItemView;
    }

	@Override
	public void onCdItemChanged() {
		PlayerManager player=PlayerManager.getInstance();
		// Reads listItem.audioItem directly, so the row must already be bound when this fires.
		listItem.setPlayState(player!=null&&player.getCurrentAlbum()!=null&&listItem.audioItem.getAlbumCode()!=null
				&&listItem.audioItem.getAlbumCode().equals(player.getCurrentAlbum().getCode())
				&&listItem.audioItem.getCode()!=null
				&& player.getCurrentAudio()!=null&&listItem.audioItem.getCode().equals(player.getCurrentAudio().getCode())
				&& listItem.audioItem.getSortOrder()==(player.getCurrentAudio().getSortOrder()));
	}
}
