/*
 * When the retriever reports a changed current item, this rebuilds the selection of a
 * TodayAudioItems' slots from PlayerManager's current item, in the same way bind does.
 */
package com.dorvetra.park.ui;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.ting.play.PlayerManager;

class TingRetrieverListener implements com.dorvetra.ting.receiver.TingRetrieverListener {
	final TodayAudioItems owner;
	TingRetrieverListener(TodayAudioItems todayaudioitems) {
		super();
		owner = todayaudioitems;
	}
	@Override
	public void onCdItemChanged(){
		AudioItem player = PlayerManager.getInstance(owner.getContext()).getCurrentItem();
		// With no current item, every slot is cleared and the matching loop is skipped.
		if (player == null) {
			for (int i = 0; i < owner.itemContainers.length; i++) {
				owner.playIcons[i].setSelected(false);
				owner.itemContainers[i].setSelected(false);
			}
		return;
		}
		// The slot whose tagged AudioItem code equals the current code is selected and all others
		// are cleared. Slots hidden by bind have null tags, so they always end up cleared.
		for (int i = 0; i < owner.itemContainers.length; i++) {
		Object audio = owner.itemContainers[i].getTag();
		if ((audio != null)
			&& ((audio instanceof AudioItem))
			&& (((AudioItem) audio).getCode() != null)
			&&  (((AudioItem) audio).getCode().equals(player.getCode()))) {
			owner.playIcons[i].setSelected(true);
			owner.itemContainers[i].setSelected(true);
			} else {
			owner.playIcons[i].setSelected(false);
			owner.itemContainers[i].setSelected(false);
			}
		}
	}
}
