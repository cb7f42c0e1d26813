/*
 * Handles the confirm button of the playback error dialog by calling the playback callback's
 * onCompletion, so an acknowledged error ends through the same path as normal playback end.
 */
package com.dorvetra.ui.overclass;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
		final ErrorListener errorListener;

		ErrorDialogClickListener(ErrorListener errorListener) {
			this.errorListener = errorListener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (errorListener.videoView.playerCallback != null)
				errorListener.videoView.playerCallback.onCompletion(errorListener.videoView.mediaPlayer);
		}
	}
