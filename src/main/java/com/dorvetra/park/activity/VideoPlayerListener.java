/*
 * Forwards every playback callback to the activity's handler as a message instead of acting on it,
 * so VideoPlayHandler does the UI work. Codes are 3 prepared, 4 exception in obj, 5 no source, 6
 * no surface, 7 error with what and extra in arg1 and arg2, 8 completion, and 9 buffering with the
 * percent in arg1.
 */
package com.dorvetra.park.activity;

import android.media.MediaPlayer;

import com.dorvetra.ui.overclass.PlaybackListener;

class VideoPlayerListener implements PlaybackListener {
   final VideoPlayStreamActivity activity;

   VideoPlayerListener(VideoPlayStreamActivity act) {
      this.activity = act;
   }

   @Override
   public void onBufferingUpdate(MediaPlayer mp, int percent) {
      this.activity.handler.obtainMessage(9, percent, 0, mp).sendToTarget();
   }

   @Override
   public void onCompletion(MediaPlayer mp) {
      this.activity.handler.obtainMessage(8, mp).sendToTarget();
   }

   @Override
   public void onException(final Exception e) {
      this.activity.handler.obtainMessage(4, e).sendToTarget();
   }

   @Override
   public void onNoSource() {
      this.activity.handler.obtainMessage(5).sendToTarget();
   }

   @Override
   public boolean onPlayError(MediaPlayer mp, int what, int extra) {
     this.activity.handler.obtainMessage(7, what, extra).sendToTarget();
     return true;
   }

   @Override
   public void onNoSurface() {
      this.activity.handler.obtainMessage(6).sendToTarget();
   }

   @Override
   public void onPrepared(MediaPlayer mp, boolean prepared) {
      this.activity.handler.obtainMessage(3).sendToTarget();
   }
}
