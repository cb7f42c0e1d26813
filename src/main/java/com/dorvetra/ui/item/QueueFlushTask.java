/*
 * Timer task that runs only while the owner's playState is 0. It sends message 18 to the game view
 * handler with the item id and the first queued key, removes that entry and schedules the queue
 * again while entries remain.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.util.SparseArray;

import java.util.TimerTask;

class QueueFlushTask extends TimerTask {
	final AudioController owner;

	private final SparseArray queue;

	QueueFlushTask(AudioController audioController, SparseArray soundQueue) {
		owner = audioController;
		queue = soundQueue;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		if (owner.playState == 0) {
			Message.obtain(owner.gameView.handler, 18, owner.itemId,
					queue.keyAt(0)).sendToTarget();
			// SparseArray.removeAt needs API 11; older versions remove the same entry by its key.
			if (Build.VERSION.SDK_INT >= 11) {
				queue.removeAt(0);
			} else {
				queue.remove(queue.keyAt(0));
			}
			if (queue.size() > 0) {
				owner.scheduleQueue(queue);
			}
		}
	}
}
