/*
 * Passes collect broadcasts to an AlbumHeader, selecting or clearing its collect icon and text
 * when the id matches the header's non-local album and isValidQuality accepts the type.
 */
package com.dorvetra.audio.item;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.park.receiver.CollectListener;

class CollectStateListener implements CollectListener
{
	final AlbumHeader owner;
	
	CollectStateListener(AlbumHeader o) {
		owner = o;
	}
	
	@Override
	public void onCollect(String id, int type) {
		// Reads owner.album, so setData must have run before a broadcast arrives.
		if (id != null && AudioAlbum.isValidQuality(type)
			&& !owner.album.isLocalId()
			&& id.equals(owner.album.getCode())) {
					owner.collectIcon.setSelected(true);
					owner.collectText.setSelected(true);
					owner.collectText.setText("已收藏");
		}
	}

	@Override
	public void onCancelCollect(String id, int type) {
		if (id != null && AudioAlbum.isValidQuality(type)
			&& !owner.album.isLocalId()
			&& id.equals(owner.album.getCode())) {
				owner.collectIcon.setSelected(false);
				owner.collectText.setSelected(false);
				owner.collectText.setText("收藏");
			}
	}

		
}
