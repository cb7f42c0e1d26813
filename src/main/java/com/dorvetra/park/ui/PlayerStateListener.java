/*
 * Applies player events to the three slots of a TodayAudioItems. Each handler asks PlayerManager
 * for the current item and compares its code with the AudioItem that bind stored as each slot
 * container's tag. A slot's play icon and its container always get the same selected value.
 * Preparing and retrieving events change nothing. The slot arrays are filled by buildContent
 * during construction, before the owner registers this listener on attach.
 */
package com.dorvetra.park.ui;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayStateListener;

/**
 * Keeps the slot selection in line with player events. Play selects only the matching slot, while
 * stop, pause and complete deselect it, or every slot when nothing is current.
 */
class PlayerStateListener implements PlayStateListener {
	/**
	 * View whose slot arrays are read and written; set once in the constructor.
	 */
	final TodayAudioItems owner;
	PlayerStateListener(TodayAudioItems todayaudioitems) {
		super();
		owner=todayaudioitems;
	}
	@Override
	public void onStopped() {
		// Matching is by code only. A slot whose tag is null, is not an AudioItem, or has a null
		// code is left unchanged here, as is every slot that does not match.
		AudioItem player = PlayerManager.getInstance(owner.getContext()).getCurrentItem();
		if (player != null) {
			for (int i = 0; i < owner.itemContainers.length; i++) {
				Object audio = owner.itemContainers[i].getTag();
				if (audio != null
						&& (audio instanceof AudioItem)
						&& ((AudioItem) audio).getCode() != null
						&& ((AudioItem) audio).getCode().equals(player.getCode())) {
					owner.playIcons[i].setSelected(false);
					owner.itemContainers[i].setSelected(false);
				}
			}
		} else {
			// Stop resets the player before this broadcast arrives, so with nothing current every
			// slot is deselected.
			for (int i = 0; i < owner.itemContainers.length; i++) {
				owner.playIcons[i].setSelected(false);
				owner.itemContainers[i].setSelected(false);
			}
		}
	}
	@Override
	public void onPreparing() {
	}
	@Override
	public void onRetrieving() {
	}
	@Override
	public void onPlaying() {
		// Unlike stop, pause and complete, every slot is written here: the match is selected and
		// all others are cleared, so switching tracks moves the highlight. When the player holds
		// no item, nothing changes.
		AudioItem player = PlayerManager.getInstance(owner.getContext()).getCurrentItem();
		if (player != null) {
			for (int i = 0; i < owner.itemContainers.length; i++) {
				// For example, tags with codes A, B and C and a current code of B select slot 1
				// and clear slots 0 and 2.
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
	@Override
	public void onPaused(){
		// Same handling as onStopped: only the slot holding the current track is cleared, or every
		// slot when the player has no item.
		AudioItem player = PlayerManager.getInstance(owner.getContext()).getCurrentItem();
		if (player != null) {
			for (int i = 0; i < owner.itemContainers.length; i++) {
				Object audio = owner.itemContainers[i].getTag();
				if (audio != null
						&& (audio instanceof AudioItem)
						&& ((AudioItem) audio).getCode() != null
						&& ((AudioItem) audio).getCode().equals(player.getCode())) {
					owner.playIcons[i].setSelected(false);
					owner.itemContainers[i].setSelected(false);
				}
			}
		} else {
			for (int i = 0; i < owner.itemContainers.length; i++) {
				owner.playIcons[i].setSelected(false);
				owner.itemContainers[i].setSelected(false);
			}
		}
	}
	@Override
	public void onCompletion(){
		// Same handling as onPaused, run when a track finishes.
		AudioItem player = PlayerManager.getInstance(owner.getContext()).getCurrentItem();
		if (player != null) {
			for (int i = 0; i < owner.itemContainers.length; i++) {
				Object audio = owner.itemContainers[i].getTag();
				if (audio != null
						&& (audio instanceof AudioItem)
						&& ((AudioItem) audio).getCode() != null
						&& ((AudioItem) audio).getCode().equals(player.getCode())) {
					owner.playIcons[i].setSelected(false);
					owner.itemContainers[i].setSelected(false);
				}
			}
		} else {
			for (int i = 0; i < owner.itemContainers.length; i++) {
				owner.playIcons[i].setSelected(false);
				owner.itemContainers[i].setSelected(false);
			}
		}
	}

}
