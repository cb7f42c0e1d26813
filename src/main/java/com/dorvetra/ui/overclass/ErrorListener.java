/*
 * Handles media player errors by hiding the controls and offering the error to the playback
 * callback first. If the callback does not take it, a non-cancelable dialog is shown whose button
 * leads to onCompletion.
 */
package com.dorvetra.ui.overclass;

import android.app.AlertDialog;
import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
		final VideoView videoView;

		ErrorListener(VideoView videoView) {
			this.videoView = videoView;
		}
		// 播放错误
		@Override
		public boolean onError(MediaPlayer mp, int arg1, int arg2) {
			if (videoView.mediaController != null)
				videoView.mediaController.hide();
			// The dialog appears only when there is no callback or onPlayError returns false; a
			// callback returning true suppresses it.
			if (videoView.playerCallback == null || !videoView.playerCallback.onPlayError(videoView.mediaPlayer,arg1, arg2)) {
				// A null window token means the view is not attached to a window, so no dialog can
				// be shown.
				if (videoView.getWindowToken() != null) {
					String msg;
					if (arg1 == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK)
						msg = "格式不支持";
					else
						msg = "未知错误";
					new AlertDialog.Builder(videoView.context).setTitle("播放错误").setMessage(msg).setPositiveButton("确定",new ErrorDialogClickListener(this)).setCancelable(false).show();
				}
			}
			// Returning true tells MediaPlayer the error was handled, so it does not also call the
			// completion listener.
			return true;
		}
	};
