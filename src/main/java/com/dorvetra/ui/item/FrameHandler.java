package com.dorvetra.ui.item;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Message 1 shows the next frame of a frame-animation cell: the preloaded bitmap becomes current,
 * the one after it loads on a thread, and message 1 comes again after the new frame's duration
 * while the cell is timing.
 */
class FrameHandler extends Handler {
	private final WeakReference viewRef;

	FrameHandler(DraggableItemView view) {
		viewRef = new WeakReference(view);
	}

	@Override
	public void handleMessage(Message msg) {
		DraggableItemView view = (DraggableItemView) viewRef.get();
		// Nothing is resent once the cell is collected or stops timing, so the frame loop ends by
		// itself.
		if (view == null || msg.what != 1 || !view.timing) {
			return;
		}
		// If the next frame hasn't finished loading, the current one stays and the check repeats
		// after its duration.
		if (view.nextBitmap != null) {
			view.currentIndex++;
			if (view.currentIndex >= view.frameCount) {
				view.currentIndex = 0;
			}
			view.currentBitmap = view.nextBitmap;
			view.nextBitmap = null;
			new PreloadThread(view).start();
			view.refreshImage();
		}
		sendEmptyMessageDelayed(1, view.frameDurations[view.currentIndex]);
	}
}
