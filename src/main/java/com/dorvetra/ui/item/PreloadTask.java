/*
 * Background task that loads the bitmap of the frame after currentIndex into nextBitmap, wrapping
 * the last frame back to frame 0.
 */
package com.dorvetra.ui.item;

class PreloadTask implements Runnable{
	final FlipView flipView;
	PreloadTask(FlipView flipView){
		this.flipView=flipView;
	}

	@Override
	public void run() {
		int nextIndex=flipView.currentIndex+1;
		if(nextIndex==flipView.frameCount){
			nextIndex=0;
		}
		flipView.nextBitmap=flipView.loader.getBitmap(
				flipView.frameData.getFrames()[nextIndex].getImageId());
	}
}
