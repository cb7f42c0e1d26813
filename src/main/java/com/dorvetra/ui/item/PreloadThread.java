/*
 * Loads the bitmap of the frame after currentIndex into the owner's nextBitmap on a background
 * thread, wrapping to frame 0 past the last frame.
 */
package com.dorvetra.ui.item;

class PreloadThread extends Thread {
	final DraggableItemView owner;

	PreloadThread(DraggableItemView draggableItemView) {
		super();
		owner = draggableItemView;
	}

	@Override
	public void run() {
		int index = owner.currentIndex + 1;
		if (index == owner.frameCount) {
			index = 0;
		}
		owner.nextBitmap = owner.imageLoader
				.loadBitmap(owner.item3.getEntries()[index].getImageIndex());
	}
}
